/*
 * A package-private holder for one Title, used as the element type of subElement_L1's list.
 */
package com.calrario.market.Models;

//zirclass e dovom
class subElement_L2 {
    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
