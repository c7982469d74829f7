/*
 * Access to a toolbar's container, menu icon and texts, with setters for navbar color and menu
 * visibility.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public interface ToolbarViews {
    ViewGroup getContainer();

    ImageView getMenuIcon();

    TextView getTitleText();

    TextView getRightText();

    void setNavbarColor(int color, String mode);

    void setMenuVisible(boolean visible);
}
