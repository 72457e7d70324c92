/*
 * Binds a list of FileItem objects to a GridView, building each cell in code and reusing recycled
 * cells. A ThumbnailLoader is preloaded with the items at construction, and again when updateItems
 * gets isLoading true. A thumbnail that arrives later is placed by finding the view whose tag
 * equals its cache key. The label depends on the showFullPath and showOwner flags, and taps go by
 * position to the callback from setActionListener.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import asia.proxure.keepdatatab.util.FileState;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.ResourceLookup;

import jp.co.nsw.appnowtab.R;

/**
 * Grid (icon) form of FileListAdapter: one cell per item with its icon, or the thumbnail of an
 * image, over its name. A tap opens the item, a long press asks for its actions through the
 * ItemAdapterCallback.
 */
public class FileGridAdapter extends BaseAdapter {

  private Context context;

  private List items;

  private GridView gridView;

  /**
   * Sized to the thumnail_width dimension, the same side as each cell's icon square.
   */
  private ThumbnailLoader thumbnails;

  private boolean showFullPath = false;

  private boolean showOwner = false;

  /**
   * Null until setActionListener runs; taps are then ignored, and long presses are still consumed.
   */
  ItemAdapterCallback actionListener;

  public FileGridAdapter(Context context, List items, GridView gridView) {
    this.context = context;
    this.items = items;
    this.gridView = gridView;
    this.thumbnails = new ThumbnailLoader(context, context.getResources().getDimensionPixelSize(R.dimen.thumnail_width));
    this.thumbnails.preloadThumbnails(items);
  }

  public void setActionListener(ItemAdapterCallback l) {
    this.actionListener = l;
  }

  public void setShowOwner(boolean show) {
    this.showOwner = show;
  }

  public void setShowFullPath(boolean show) {
    this.showFullPath = show;
  }

  /**
   * Nothing here refreshes the grid. Thumbnail loading restarts only when isLoading is true.
   */
  public void updateItems(List items, boolean isLoading) {
    this.items = items;
    if (isLoading) {
      this.thumbnails.resumeLoading();
      this.thumbnails.preloadThumbnails(items);
    }
  }

  /**
   * Only halts thumbnail loading, as FileListAdapter does.
   */
  public void clearThumbnailCache() {
    this.thumbnails.haltLoading();
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The cast holds because only cells built by this method are handed back to the grid for
    // reuse.
    LinearLayout cell = (LinearLayout) convertView;
    if (cell == null) {
      int size = this.context.getResources().getDimensionPixelSize(R.dimen.thumnail_width);
      cell = new LinearLayout(this.context);
      cell.setOrientation(LinearLayout.VERTICAL);
      cell.setGravity(Gravity.CENTER_HORIZONTAL);
      ImageView icon = new ImageView(this.context);
      icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
      cell.addView(icon, new LinearLayout.LayoutParams(size, size));
      TextView name = new TextView(this.context);
      name.setGravity(Gravity.CENTER_HORIZONTAL);
      name.setMaxLines(2);
      cell.addView(name);
    }
    final FileItem item = (FileItem) this.items.get(position);
    // Child 0 is the icon and child 1 the label, in the order they are added above; changing that
    // order breaks these casts.
    ImageView icon = (ImageView) cell.getChildAt(0);
    TextView name = (TextView) cell.getChildAt(1);

    String text = item.resolveLocalPath(this.context);
    // Folders ignore both flags. For example, with both flags on, a file shows its relative path,
    // a newline, the input_otheruser string and the owner name.
    if (this.showFullPath && !item.isFolder()) {
      text = item.getRelativePath();
    }
    if (this.showOwner && !item.isFolder()) {
      text += "\n" + this.context.getString(R.string.input_otheruser) + item.getOwnerName();
    }
    name.setText(text);

    // The tag lets a late thumbnail find its cell; a rebound cell has another tag.
    String cacheKey = item.isChecked() ? item.getRelativePath() : item.getPath();
    // Checked items are keyed by relative path, others by path, so the loader cache and the view
    // tag share one key per item.
    icon.setTag(cacheKey);
    // Favorite-type files get a type icon whose variant depends on the full path lying under
    // /LOCALFOLDER/.Favorite.; other files first show the normal-state icon, which an image's
    // thumbnail replaces.
    if (item.isFolder()) {
      FileListAdapter.setFileIcon(icon, item);
    } else if (FileTypes.isFavorite(item.getRootPath())) {
      icon.setImageResource(ResourceLookup.getFileIconId(this.context.getResources(), item.getRootPath(),
          item.getFullPath().startsWith("/LOCALFOLDER/.Favorite.")));
    } else {
      icon.setImageResource(ResourceLookup.getFileStateIconId(item.getRootPath(), FileState.NOMAL));
      if (FileTypes.isImageFile(item.getRootPath())) {
        // A cached thumbnail comes back at once; a null return means it may arrive later through
        // the callback, which skips a cell since rebound to another key.
        Drawable drawable = this.thumbnails.getDrawable(cacheKey, new DrawableLoadCallback() {
          public void onLoaded(Drawable loaded, String key) {
            ImageView view = (ImageView) gridView.findViewWithTag(key);
            if (view != null && loaded != null) {
              view.setImageDrawable(loaded);
            }
          }
        });
        if (drawable != null) {
          icon.setImageDrawable(drawable);
        }
      }
    }

    // Listeners are set again on every bind, so a recycled cell reports its current position
    // rather than the one it was built for.
    cell.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (actionListener != null) {
          actionListener.onItemClick(position);
        }
      }
    });
    cell.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View v) {
        if (actionListener != null) {
          actionListener.onItemLongClick(position);
        }
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
      }
    });
    return cell;
  }
}
