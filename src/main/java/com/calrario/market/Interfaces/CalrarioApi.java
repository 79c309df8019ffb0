/*
 * Declares the server endpoints the app reaches through Retrofit. Each method only builds a Call,
 * and nothing is sent until the caller executes or enqueues it. Paths are relative and resolve
 * against the base URL of the Retrofit instance, except downloadFile, which takes its own URL.
 * Most POST methods send form-encoded fields that include an hkey field, and the cart calls add
 * the device IMEI. Replies become model objects, lists or plain strings through the converters
 * that instance is built with.
 */
package com.calrario.market.Interfaces;

import com.calrario.market.Models.AddToCartResult;
import com.calrario.market.Models.EbookData;
import com.calrario.market.Models.InitialData;
import com.calrario.market.Models.Order;
import com.calrario.market.Models.OrderDetailsModel;
import com.calrario.market.Models.ProductCard;
import com.calrario.market.Models.ProductDetailsModel;
import com.calrario.market.Models.Slide;
import com.calrario.market.Models.User;
import com.calrario.market.Models.UserInfo;
import com.calrario.market.Models.sc_Product;
import com.calrario.market.Models.sc_ShipmentType;
import com.calrario.market.Models.sc_Shipping;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CalrarioApi {
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @FormUrlEncoded
    @POST("Cart_AddToCart")
    Call<AddToCartResult> Cart_AddToCart(@Field("UserID")int UserID,@Field("ProductID")int ProductID,
                                         @Field("IsEbook")Boolean IsEbook,
                                         @Field("IMEI") String IMEI,@Field("hkey")String hkey);

    /**
     * The keys here are productID and isEbook, not the ProductID and IsEbook used by
     * Cart_AddToCart; keys go out exactly as written, so their case must match what the server
     * reads.
     */
    @FormUrlEncoded
    @POST("Cart_plus")
    Call<String> Cart_plus(@Field("UserID")int UserID, @Field("IMEI") String IMEI,@Field("productID")int productID, @Field("isEbook")Boolean isEbook,
                           @Field("hkey")String hkey);

    @FormUrlEncoded
    @POST("Cart_minus")
    Call<String> Cart_minus(@Field("UserID")int UserID, @Field("IMEI") String IMEI,@Field("productID")int productID,@Field("isEbook")Boolean isEbook,
                            @Field("hkey") String hkey);

    @FormUrlEncoded
    @POST("Cart_getShippingInfo")
    Call<sc_Shipping> Cart_getShippingInfo(@Field("UserID") int UserID,@Field("hkey") String hkey);


    @FormUrlEncoded
    @POST("Cart_getShipmentTypes")
    Call<List<sc_ShipmentType>> Cart_getShipmentTypes(@Field("UserID") int UserID, @Field("hkey") String hkey);


    /**
     * The Java parameter shipmentId travels under the form key ShipmentType, and every key,
     * RecieverName included, is sent verbatim.
     */
    @FormUrlEncoded
    @POST("Cart_setShippingInfo")
    Call<String> Cart_setShippingInfo(@Field("UserID") int userID, @Field("Address") String Address,
                                      @Field("PostalCode") String PostalCode, @Field("RecieverName") String RecieverName,
                                      @Field("ShipmentType") int shipmentId,@Field("hkey") String hkey);

    /**
     * Unlike its neighbours this path carries the .ashx suffix, so it names a different resource
     * under the base URL.
     */
    @FormUrlEncoded
    @POST("setUserInfo.ashx")
    Call<String> setUserInfo(@Field("UserID") int userID,@Field("Address") String Address,
                                @Field("PostalCode") String PostalCode,@Field("Email") String Email,
                             @Field("Name") String Name,@Field("hkey") String hkey);

    @FormUrlEncoded
    @POST("getUserInfo")
    Call<UserInfo> getUserInfo(@Field("UserID") int userID,@Field("hkey") String hkey);

    @FormUrlEncoded
    @POST("Cart_HasPrintBook")
    Call<String> Cart_HasPrintBook(@Field("UserID") int UserID, @Field("IMEI") String IMEI,
                                   @Field("hkey") String hkey);

    @FormUrlEncoded
    @POST("getBasketQuantity")
    Call<String> getBasketQuantity(@Field("UserID")int UserID,@Field("IMEI") String IMEI, @Field("hkey") String hkey);

    @FormUrlEncoded
    @POST("getSCproducts")
    Call<List<sc_Product>> getSCproducts(@Field("UserID")int UserID, @Field("IMEI") String IMEI, @Field("hkey") String hkey);

    /**
     * These parameterless GET calls send only the bare path, with no UserID, IMEI or hkey.
     */
    @GET("getslides")
    Call<List<Slide>> getSlides();

    @GET("getnewproducts")
    Call<List<ProductCard>> getNewProducts();

    @GET("getneweproducts")
    Call<List<ProductCard>> getNewEProducts();

    @FormUrlEncoded
    @POST("getproductdetails")
    Call<ProductDetailsModel> getProductDetails(@Field("ProductID") int ProductID, @Field("SellerID") int SellerID);

    /**
     * encoded = true makes Retrofit send searchKey without form-encoding it, so the caller must
     * pass an already encoded value; otherwise a raw ampersand would split the form body.
     */
    @FormUrlEncoded
    @POST("getSearchProducts")
    Call<List<sc_Product>> getSearchProducts(@Field(value = "searchKey",encoded = true) String searchKey,
                                             @Field("CurrentStep") int currentStep,
                                             @Field("justEbook") Boolean justEbook);

    @POST("getInitialData")
    Call<InitialData> getInitialData();

    @FormUrlEncoded
    @POST("Account_SendRegSMS")
    Call<String> Account_SendRegSMS(@Field("Phone")String phone,@Field("hkey") String hkey);

    @FormUrlEncoded
    @POST("Account_ApproveRegCode")
    Call<User> Account_ApproveRegCode(@Field("Phone")String Phone,@Field("PhoneApprovedCode") String PhoneApprovedCode,
                                      @Field("IMEI") String IMEI,@Field("hkey") String hkey);

    /**
     * A null isAll is left out of the form instead of being sent as false.
     */
    @FormUrlEncoded
    @POST("getOrders")
    Call<List<Order>> getOrders(@Field("UserID")int UserID, @Field("hkey") String hkey, @Field("isAll") Boolean isAll);

    @FormUrlEncoded
    @POST("getOrderDetails")
    Call<List<OrderDetailsModel>> getOrderDetails(@Field("OrderNumber") String OrderNumber, @Field("hkey") String hkey);

    @FormUrlEncoded
    @POST("getPurchasedEbooks")
    Call<List<EbookData>> getPurchasedEbooks(@Field("UserID") int UserID, @Field("hkey") String hkey);

    /**
     * The key here is orderNumber in lower case, while getOrderDetails sends OrderNumber.
     */
    @FormUrlEncoded
    @POST("getEbookData")
    Call<List<EbookData>> getEbookData(@Field("orderNumber") String OrderNumber, @Field("hkey") String hkey);
}
