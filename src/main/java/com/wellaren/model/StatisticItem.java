package com.wellaren.model;

/** One row of the statistics card. */
public class StatisticItem {
    public String label;
    public String value;
}
