package com.pribenix;

/** The Direct Referral Bonus report, through BonusReport. */
public class DirectBonus extends BonusReport {
    public DirectBonus() {
        super("Direct Referral Bonus", "DirectBonus");
    }
}
