package com.pribenix;

/** The Day Roi Bonus report, through BonusReport. */
public class DayRoi extends BonusReport {
    public DayRoi() {
        super("Day Roi Bonus", "DayRoiBonus");
    }
}
