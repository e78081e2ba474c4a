package com.pribenix;

/** The Matching Bonus report, through BonusReport. */
public class MatchingBonus extends BonusReport {
    public MatchingBonus() {
        super("Matching Bonus", "MatchingBonus");
    }
}
