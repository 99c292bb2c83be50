package com.brivitor.unity.localgame;

public final class R {
    public static final class string {
        public static final int google_app_id = 2131034115;
        public static final int google_analytics = 2131034114;
        public static final int flurry_key = 2131034113;

        public static final int gameanalytics_gamekey = 2131034119;
        public static final int gameanalytics_secretkey = 2131034120;
        public static final int appsflyer_key = 2131034121;
        public static final int facebook_app_id = 2131034112;
        public static final int vungle_appid = 2131034127;
        public static final int chartboost_appid = 2131034125;
        public static final int chartboost_appsignature = 2131034126;
        public static final int adcolony_appid = 2131034122;
        public static final int adcolony_zone_regular = 2131034123;
        public static final int adcolony_zone_rewarded = 2131034124;
        public static final int inmobi_account_id = 2131034128;
        public static final int inmobi_placement_regular = 2131034129;
        public static final int inmobi_placement_rewarded = 2131034130;

        public static final int achievement_platformtest_achievement1 = 2131034117;
        public static final int achievement_platformtest_achievement2 = 2131034118;
        public static final int leaderboard_towerpower_leaderboard_scores = 2131034116;
    }
    public static final class raw {
        public static final int gtm_default_container = 2130968577;
    }
    public static final class array {
        public static final int adcolony_zones = 2131099648;
    }
}
