/*
 * A package-private holder that pairs a Title with a list of subElement_L2 entries. The list
 * reference is stored and returned as given, so every holder of it shares the same list.
 */
package com.calrario.market.Models;

import java.util.List;

//zirclass e aval
class subElement_L1{


    private String Title;
    private List<subElement_L2> subElement_L2;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title =  title;
    }



    public List<subElement_L2> getSubElement_L2() { return subElement_L2; }

    public void setSubElement_L2(List<subElement_L2> subElement_L2) {
        this.subElement_L2 =  subElement_L2;
    }



}
