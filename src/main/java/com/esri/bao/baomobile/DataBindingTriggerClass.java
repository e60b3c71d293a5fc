/*
 * Declares an empty public class with no members or behavior.
 */
package com.esri.bao.baomobile;

public class DataBindingTriggerClass {
}
