package com.talrivik.onlineprep.activity;

/**
 * A purchased series: its papers to attempt and their results (the "Default"
 * SeriesPurchasedOverViewFragment, with the purchase in "DataValue").
 */
public class SeriesPurchasedDetailsActivity extends BackActivity {
}
