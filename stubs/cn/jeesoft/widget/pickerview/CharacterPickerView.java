// Replacement for CharacterPickerView (cn.jeesoft.widget.pickerview, not served): one to three
// linked LoopViews (ids j_options1..3 inside j_layout1); choosing in one column refills the next.
package cn.jeesoft.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weigan.loopview.LoopView;

import java.util.List;

public class CharacterPickerView extends FrameLayout {
    private final LoopView[] columns = new LoopView[3];
    private List<List<String>> level2;
    private List<List<List<String>>> level3;

    public CharacterPickerView(Context context) {
        this(context, null);
    }

    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setId(id(context, "j_layout1"));
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new LoopView(context);
            columns[i].setId(id(context, "j_options" + (i + 1)));
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        columns[0].setListener(index -> fillSecond(index, 0));
        columns[1].setListener(index -> fillThird(columns[0].getSelectedItem(), index));
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public void setPicker(List<String> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<String> options1, List<List<String>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<String> options1, List<List<String>> options2, List<List<List<String>>> options3) {
        level2 = options2;
        level3 = options3;
        columns[0].setItems(options1);
        columns[1].setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        columns[2].setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        fillSecond(0, 0);
    }

    /** Text size of every column, in sp. */
    public void setMaxTextSize(float size) {
        for (LoopView column : columns) {
            column.setTextSize(size);
        }
    }

    /** The chosen index of each shown column. */
    public int[] getCurrentPositions() {
        int count = level3 != null ? 3 : level2 != null ? 2 : 1;
        int[] positions = new int[count];
        for (int i = 0; i < count; i++) {
            positions[i] = columns[i].getSelectedItem();
        }
        return positions;
    }

    private void fillSecond(int first, int second) {
        if (level2 != null && first < level2.size()) {
            columns[1].setItems(level2.get(first));
            fillThird(first, second);
        }
    }

    private void fillThird(int first, int second) {
        if (level3 != null && first < level3.size() && second < level3.get(first).size()) {
            columns[2].setItems(level3.get(first).get(second));
        }
    }
}
