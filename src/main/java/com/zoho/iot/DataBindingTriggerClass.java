/*
 * Declares an empty public class that holds no state and defines no behaviour.
 */
package com.zoho.iot;

public class DataBindingTriggerClass {



}
