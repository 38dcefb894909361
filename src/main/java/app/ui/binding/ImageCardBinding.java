/*
 * Binds a card layout whose root is a CardView holding an image, a title and a subtitle. inflate
 * creates the root and bind checks the three children in that order, returning a binding only when
 * all are present and otherwise throwing with the id of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

public final class ImageCardBinding {
    /**
     * Holds the same CardView as cardView; bind passes the cast root for both.
     */
    private final CardView rootView;
    
    public final CardView cardView;
    
    public final ImageView imageView;
    
    public final TextView titleView;
    
    public final TextView subtitleView;
    
    private ImageCardBinding(
        CardView rootView,
        CardView cardView,
        ImageView imageView,
        TextView titleView,
        TextView subtitleView) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
    
    public static ImageCardBinding bind(View rootView) {
        // Casting first means a root that is not a CardView fails with ClassCastException before
        // any child lookup.
        CardView cardView = (CardView) rootView;
        // id is updated before every lookup; if the image and title exist but the subtitle does
        // not, the message names subtitle_view.
        int id;
        id = R.id.image_view;
        ImageView imageView = ViewBindings.findChildViewById(rootView,
            R.id.image_view);
        if (imageView != null) {
            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView,
                R.id.title_view);
            if (titleView != null) {
                id = R.id.subtitle_view;
                TextView subtitleView = ViewBindings.findChildViewById(rootView,
                    R.id.subtitle_view);
                if (subtitleView != null) {
                    return new ImageCardBinding(cardView,
                        cardView,
                        imageView,
                        titleView,
                        subtitleView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    
    public static ImageCardBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        // parent, if given, only informs layout parameters here; when createParent is true it must
        // be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.image_card, parent, false);
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public CardView getRoot() {
        return this.rootView;
    }
    
    
}
