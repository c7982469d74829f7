package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public interface ToolbarViews {
    ViewGroup getContainer();

    ImageView getBackIcon();

    TextView getTitleText();

    TextView getRightText();

    void setButtonText(int position, String text);

    void setBackVisible(boolean visible);
}
