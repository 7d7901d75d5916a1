/*
 * Holds three lists, each nested one level deeper than the last: strings, lists of strings, and
 * lists of lists of strings. The constructor and setters store the given lists by reference,
 * without copying them or checking that their sizes line up.
 */
package com.zalranor.detective.model.source.bean;

import java.util.List;

public  class AllDateBean{

    List<String> years;
    List<List<String>> months;
    List<List<List<String>>> days;

    public AllDateBean(List<String> years, List<List<String>> months, List<List<List<String>>> days) {
        this.years = years;
        this.months = months;
        this.days = days;
    }

    public List<String> getYears() {
        return years;
    }

    public void setYears(List<String> years) {
        this.years = years;
    }

    public List<List<String>> getMonths() {
        return months;
    }

    public void setMonths(List<List<String>> months) {
        this.months = months;
    }

    public List<List<List<String>>> getDays() {
        return days;
    }

    public void setDays(List<List<List<String>>> days) {
        this.days = days;
    }


}
