/*
 * Empty model class for the plan parameter screen, with no members.
 */
package com.bravinor.horizontal.edit.set;

public class SetPlanParaModel {

}
