package com.talrivik.onlineprep.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.talrivik.onlineprep.models.TestPapers;

/**
 * A purchased paper or series (the "Default" TestOverPurchasedViewFragment or
 * SeriesPurchasedOverViewFragment, with the purchase in "DataValue"). For a paper with attempts
 * left, the toolbar offers "Attempt", which opens the paper's instructions and then the test.
 */
public class PaperPurchasedDetailsActivity extends BackActivity {

    private static final int MENU_ATTEMPT = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        TestPapers paper = purchasedPaper();
        if (paper != null && paper.is_paper() && paper.getNumber_attempts() > paper.getAttempted()) {
            menu.add(Menu.NONE, MENU_ATTEMPT, Menu.NONE, "Attempt")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }
        return shown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ATTEMPT) {
            Intent intent = new Intent(this, PaperInstruction.class);
            intent.putExtra("path", PaperInstruction.DEFAULT_INSTRUCTIONS);
            intent.putExtra("DataValue", purchasedPaper());
            // not a paper of a series list: no list position to update
            intent.putExtra("pos", -1);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private TestPapers purchasedPaper() {
        Object value = getIntent().getSerializableExtra(EXTRA_DATA_VALUE);
        return value instanceof TestPapers ? (TestPapers) value : null;
    }
}
