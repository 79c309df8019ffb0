/*
 * Stand-in for the shop's file store: the cover/order images (a plain coloured PNG made on the fly)
 * and the ebook download file (a zip of bookmark.json plus one encrypted ".nbx" entry per chapter,
 * in the format Adapters/bookIndexAdapter.readEbookFile reads: a 137006-byte header, then the
 * chapter's PDF encrypted with AES/CBC under a key taken from the ebook's SerialNumber and scode).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class EbookFiles {
    static final int HEADER_SIZE = 137006;
    private static final String SERIAL_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int SERIAL_LENGTH = 20;
    /** Codes the reader prefixes with "abc"; every other code gets "def" appended. */
    private static final List<String> PREFIXED_CODES = Arrays.asList(
            "1AFL5", "I54XQ", "TTI45", "GZ6U5", "72HRD", "1C9AJ", "A4S1Y", "2GJR4", "Q4AQ6", "Z5Z4A");

    private EbookFiles() { }

    /** A 64x64 PNG filled with one colour ("#RRGGBB"). */
    static byte[] png(String hexColour) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(hexColour).getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String newSerialNumber(Random rnd) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < SERIAL_LENGTH; i++) {
            sb.append(SERIAL_CHARS.charAt(rnd.nextInt(SERIAL_CHARS.length())));
        }
        return sb.toString();
    }

    /** Five two-digit, 1-based positions into the serial number. */
    static String newScode(Random rnd) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(String.format("%02d", 1 + rnd.nextInt(SERIAL_LENGTH)));
        }
        return sb.toString();
    }

    /** The 16-byte key (also the IV): 5 serial characters picked by scode, padded to 8, UTF-16LE. */
    static byte[] key(String serialNumber, String scode) {
        StringBuilder picked = new StringBuilder();
        for (int i = 0; i <= 8; i += 2) {
            picked.append(serialNumber.charAt(Integer.parseInt(scode.substring(i, i + 2)) - 1));
        }
        String code = picked.toString();
        String key = PREFIXED_CODES.contains(code) ? "abc" + code : code + "def";
        return key.getBytes(StandardCharsets.UTF_16LE);
    }

    static byte[] crypt(int mode, byte[] data, String serialNumber, String scode) throws Exception {
        byte[] key = key(serialNumber, scode);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(data);
    }

    /** The downloadable ebook: bookmark.json and chapter entries ch1.nbx, ch2.nbx, ... */
    static byte[] ebookZip(List<String> chapterTitles, String serialNumber, String scode) throws Exception {
        JsonArray bookmarks = new JsonArray();
        for (int i = 0; i < chapterTitles.size(); i++) {
            JsonObject mark = new JsonObject();
            mark.addProperty("Title", chapterTitles.get(i));
            mark.addProperty("SafeFileName", "ch" + (i + 1));
            bookmarks.add(mark);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Stored, not deflated: MainActivity.readBookmarkJson reads it with available() and one read().
        byte[] json = bookmarks.toString().getBytes(StandardCharsets.UTF_8);
        ZipEntry jsonEntry = new ZipEntry("bookmark.json");
        CRC32 crc = new CRC32();
        crc.update(json);
        jsonEntry.setMethod(ZipEntry.STORED);
        jsonEntry.setSize(json.length);
        jsonEntry.setCompressedSize(json.length);
        jsonEntry.setCrc(crc.getValue());
        zip.putNextEntry(jsonEntry);
        zip.write(json);
        zip.closeEntry();
        for (int i = 0; i < chapterTitles.size(); i++) {
            zip.putNextEntry(new ZipEntry("ch" + (i + 1) + ".nbx"));
            zip.write(new byte[HEADER_SIZE]);
            zip.write(crypt(Cipher.ENCRYPT_MODE, pdf(chapterTitles.get(i)), serialNumber, scode));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** A one-page PDF showing one line of text (Latin-1 text; other characters become '?'). */
    static byte[] pdf(String text) {
        StringBuilder safe = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') safe.append('\\');
            safe.append(c < 256 ? c : '?');
        }
        String stream = "BT /F1 18 Tf 30 100 Td (" + safe + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n")
                .append(xrefOffset).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
