/*
 * Single-method callback for a component that handles back presses itself.
 */
package com.calrario.market.Interfaces;

public interface IonBackPressed {
    void onBackPressed();
}
