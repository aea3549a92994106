/*
 * Groups TransactionItem lists by calendar month, with one list field for each of the twelve
 * months. Each field starts as a new empty list, so a getter returns an empty list rather than
 * null unless a setter stored null. WithdrawTransactionFragment.getMonthData picks a field by its
 * English month name. The getters and setters hand over the list reference itself, so changes made
 * through a returned list show up in this object.
 */
package com.ralnorix.talk.Model;

import java.util.ArrayList;

public class MonthList {
    /**
     * January is declared here and the other eleven months after the accessors; all start as empty
     * lists in the same way.
     */
    ArrayList<TransactionItem> January=new ArrayList<>();

    /**
     * Returns the stored list, not a copy; sorting or editing it changes what this object holds.
     */
    public ArrayList<TransactionItem> getJanuary() {
        return January;
    }

    /**
     * Stores the reference passed in, including null, which the matching getter then returns.
     */
    public void setJanuary(ArrayList<TransactionItem> january) {
        January = january;
    }

    public ArrayList<TransactionItem> getFebruary() {
        return February;
    }

    public void setFebruary(ArrayList<TransactionItem> february) {
        February = february;
    }

    public ArrayList<TransactionItem> getMarch() {
        return March;
    }

    public void setMarch(ArrayList<TransactionItem> march) {
        March = march;
    }

    public ArrayList<TransactionItem> getApril() {
        return April;
    }

    public void setApril(ArrayList<TransactionItem> april) {
        April = april;
    }

    public ArrayList<TransactionItem> getMay() {
        return May;
    }

    public void setMay(ArrayList<TransactionItem> may) {
        May = may;
    }

    public ArrayList<TransactionItem> getJune() {
        return June;
    }

    public void setJune(ArrayList<TransactionItem> june) {
        June = june;
    }

    public ArrayList<TransactionItem> getJuly() {
        return July;
    }

    public void setJuly(ArrayList<TransactionItem> july) {
        July = july;
    }

    public ArrayList<TransactionItem> getAugust() {
        return August;
    }

    public void setAugust(ArrayList<TransactionItem> august) {
        August = august;
    }

    public ArrayList<TransactionItem> getSeptember() {
        return September;
    }

    public void setSeptember(ArrayList<TransactionItem> september) {
        September = september;
    }

    public ArrayList<TransactionItem> getOctober() {
        return October;
    }

    public void setOctober(ArrayList<TransactionItem> october) {
        October = october;
    }

    public ArrayList<TransactionItem> getNovember() {
        return November;
    }

    public void setNovember(ArrayList<TransactionItem> november) {
        November = november;
    }

    public ArrayList<TransactionItem> getDecember() {
        return December;
    }

    public void setDecember(ArrayList<TransactionItem> december) {
        December = december;
    }

    /**
     * The remaining eleven months, each an empty list until a setter replaces it.
     */
    ArrayList<TransactionItem> February=new ArrayList<>();
    ArrayList<TransactionItem> March=new ArrayList<>();
    ArrayList<TransactionItem> April=new ArrayList<>();
    ArrayList<TransactionItem> May=new ArrayList<>();
    ArrayList<TransactionItem> June=new ArrayList<>();
    ArrayList<TransactionItem> July=new ArrayList<>();
    ArrayList<TransactionItem> August=new ArrayList<>();
    ArrayList<TransactionItem> September=new ArrayList<>();
    ArrayList<TransactionItem> October=new ArrayList<>();
    ArrayList<TransactionItem> November=new ArrayList<>();
    ArrayList<TransactionItem> December=new ArrayList<>();


}
