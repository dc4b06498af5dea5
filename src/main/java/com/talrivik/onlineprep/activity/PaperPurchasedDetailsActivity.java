package com.talrivik.onlineprep.activity;

/**
 * A purchased paper (the "Default" TestOverPurchasedViewFragment, with the purchase in
 * "DataValue"); the paper is attempted from its row in "My Papers".
 */
public class PaperPurchasedDetailsActivity extends BackActivity {
}
