/*
 * Adapter that builds each row of a file list view from a list of FileItem objects: name, size or
 * copy progress, owner and status icon, parent path, checkbox and drop menu. Row, checkbox and
 * drop-menu taps go through small listener classes that read the package-visible checkListener and
 * actionListener fields, so those fields need to be set before the user touches the list. Image
 * files get thumbnails from a ThumbnailLoader that is preloaded in the constructor and again in
 * updateItems. Results arrive later through ThumbnailCallback, which finds the target ImageView in
 * listView by its cache-key tag. Icons in the local-folder tree are derived from the offline state
 * held in the static folder lists of OfflineService.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import asia.proxure.keepdatatab.util.FileState;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ChangeType;
import asia.proxure.keepdatatab.FileItem;

import jp.co.nsw.appnowtab.R;

public class FileListAdapter extends BaseAdapter {

  private Context context;

  /**
   * Raw list whose elements are cast to FileItem in getFileItem, so an element of any other type
   * throws ClassCastException when its row is drawn.
   */
  private List items;
  
  private LayoutInflater inflater;
  
  /**
   * Starts as GONE, so no checkboxes appear until setCheckVisibility is called; a change shows
   * only on the next getView, because the setter does not notify the list.
   */
  private CheckBoxVisibility checkVisibility = CheckBoxVisibility.GONE;

  private ThumbnailLoader thumbnails;

  /**
   * When true, getView adds a line with the item's parent path.
   */
  private boolean showFullPath = false;

  /**
   * When true, file rows (not folder rows) show the owner name and the sharing status icon.
   */
  private boolean showOwner = false;

  /**
   * Read directly by CheckBoxClickListener2; when it is null, a checkbox tap only updates the
   * item.
   */
  CheckChangeListener checkListener;
  
  /**
   * FileRowClickListener and FileRowLongClickListener call this without checking it, so it must be
   * set before rows are tapped; DropMenuClickListener skips the tap when it is null.
   */
  FileActionListener actionListener;
  
  /**
   * Lets ThumbnailCallback find a row's ImageView by tag once a thumbnail has finished loading.
   */
  ListView listView;
  
  /**
   * Returns the modified or deleted local-folder icon for an offline folder, or 0 for no status.
   * The folder's own offline status wins. Otherwise its files are scanned in order and the first
   * file marked MODIFY or DELETED decides; for example, files marked none, DELETED, MODIFY give
   * the deleted icon. Folders that are not offline, and folders with no marked file, give 0.
   */
  private static int getFolderStatusIcon(FolderInfo folder) {
    int drawableId = 0;

    if (folder.getOffline()) {
      //ローカルフォルダーの場合
      if (folder.getOfflineStatus() == ChangeType.MODIFY) {
        return R.drawable.icon_folder_local_mod;
      }
      if (folder.getOfflineStatus() == ChangeType.DELETED) {
        return R.drawable.icon_folder_local_del;
      }

      // The scan walks a new ArrayList built from folder.files, not the folder's own list.
      List<FileItem> fileItems = new ArrayList<FileItem>(folder.files);
      Iterator<FileItem> iter = fileItems.iterator();
      while (iter.hasNext()) {
        FileItem item = iter.next();      
        if (item.getSortMode() == ChangeType.MODIFY) {
          return R.drawable.icon_folder_local_mod;
        }
        if (item.getSortMode() == ChangeType.DELETED) {
          return R.drawable.icon_folder_local_del;
        }
      }
    }

    return drawableId;
  }
  
  /**
   * Folder icon: hidden items take the local-tree icon from getLocalFolderIcon, and all others
   * take the icon ResourceLookup picks from the path and the expanded flag.
   */
  public static void setFileIcon(ImageView imageView, FileItem item) {
    int resourceId;
    if(item.isHidden()) {
      resourceId = getLocalFolderIcon(item);
    } else {
      resourceId = ResourceLookup.getFolderIconId(item.getPath(), item.isExpanded());
    }
    
    imageView.setImageResource(resourceId);
  }
  
  /**
   * Picks the small sharing-status icon shown next to the owner name. Items under the local
   * favorite folder get 0, so no image is set. Expanded or hidden items get red. Root folders get
   * a green pair chosen by the shared and accountId flags. Other shared items get yellow, with a
   * lock when they have an accountId, and everything else gets red.
   */
  private  int getFileStatusIcon(FileItem item) {

    if (item.getFullPath().startsWith("/LOCALFOLDER/.Favorite.")) {
      return 0;
    }
    if ((item.isExpanded()) || (item.isHidden())) {
      return R.drawable.ic_red;
    }
    
    if(item.isRootFolder()) {
      if(item.hasAccountId()) {
        return item.isShared() ? R.drawable.ic_green_yellow_lock : R.drawable.ic_green_red_lock;
      }
      return item.isShared() ? R.drawable.ic_green_yellow : R.drawable.ic_green_red;      
    }
    
    if (item.isShared()) {
      return item.hasAccountId() ? R.drawable.ic_yellow_lock : R.drawable.ic_yellow;      
    }
    return R.drawable.ic_red;
  }
  
  /**
   * Icon for a node of the local-folder tree. The favorite folder, and items whose own sort mode
   * is DELETED or MODIFY, return at once. The FOLDER and SHAREFOLDER nodes, and the root node, sum
   * up the offline folders beneath them with the precedence modified, then deleted, then plain.
   */
  private static int getLocalFolderIcon(FileItem item) {

    if (item.getPath().equals("/LOCALFOLDER/.Favorite.")) {
      return R.drawable.icon_folder_local_favorite;
    }
    if (item.getSortMode() == ChangeType.DELETED) {
      return R.drawable.icon_folder_local_del;
    }
    if (item.getSortMode() == ChangeType.MODIFY) {
      return R.drawable.icon_folder_local_mod;
    }

    int result = R.drawable.icon_folder_local;
    // Any local path other than the root, FOLDER and SHAREFOLDER gets the plain local icon.
    if (!item.getPath().equals("/LOCALFOLDER")) {
      
      if (item.getPath().equals("/LOCALFOLDER/FOLDER")) {
        Iterator<FolderInfo> it = OfflineService.folderList.iterator();

        while (it.hasNext()) {
          int drawable = getFolderStatusIcon(it.next());
          
          // A folder with no status keeps the current result, so a deleted icon seen earlier
          // stays; for example, the statuses deleted, none, none end as the deleted icon.
          if (drawable == 0) {
            drawable = result;
          }
          // The first modified folder ends the scan, which is why modified outranks deleted.
          if (drawable != R.drawable.icon_folder_local_mod) {
            result = drawable;
            continue;
          } else {
            return drawable;
          }          
        }
        
        
      } else {
        if (item.getPath().equals("/LOCALFOLDER/SHAREFOLDER")) {
          // Same rule as the FOLDER branch, applied to the shared offline folders.
          Iterator<FolderInfo> it = OfflineService.shareFolderList.iterator();
          while (it.hasNext()) {
            FolderInfo folder = it.next();
            int icon = getFolderStatusIcon(folder);
            if (icon == 0) {
              icon = result;
            }
            if (icon != R.drawable.icon_folder_local_mod) {
              result = icon;
              continue;
            } else {
              return icon;
            }
          }
        }
      }
    } else {
      
      // The root node combines both lists, ordinary folders first and then shared ones, with the
      // same precedence.
      Iterator<FolderInfo> it = OfflineService.folderList.iterator();
      while (it.hasNext()) {
        FolderInfo folder = it.next();
        int icon = getFolderStatusIcon(folder);
        if (icon == 0) {
          icon = result;
        }
        if (icon == R.drawable.icon_folder_local_mod) {
          return icon;
        }
        result = icon;
      }
      
      it = OfflineService.shareFolderList.iterator();
      while (it.hasNext()) {
        FolderInfo folder = it.next();
        int icon = getFolderStatusIcon(folder);
        if (icon != 0) {
          result = icon;
        }
        if (result == R.drawable.icon_folder_local_mod) {
          return result;
        }
      }      
    }
    return result;    
  }

  /**
   * Casts the raw list element; the position must lie in 0..getCount()-1 or List.get throws.
   */
  public FileItem getFileItem(int position) {
    return (FileItem) this.items.get(position);
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return getFileItem(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the row id, so an id refers to whatever item sits at that index
    // after updateItems.
    return position;
  }

  /**
   * This only halts the thumbnail loader; updateItems with isLoading true resumes it.
   */
  public void clearThumbnailCache() {
    this.thumbnails.haltLoading();
  }

  /**
   * Creates the inflater and a thumbnail loader sized by the thumnail_width dimension, and starts
   * preloading thumbnails for the initial items at once.
   */
  public FileListAdapter(Context context, List items, ListView listView) {
    this.context = context;
    this.items = items;
    this.listView = listView;
    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.inflater = inflater;

    ThumbnailLoader loader = new ThumbnailLoader(this.context, this.context.getResources().getDimensionPixelSize(R.dimen.thumnail_width));
    this.thumbnails = loader;

    loader.preloadThumbnails(items);
  }

  public void setCheckVisibility(CheckBoxVisibility v) {
    this.checkVisibility = v;
  }

  public void setCheckListener(CheckChangeListener l) {
    this.checkListener = l;
  }

  public void setActionListener(FileActionListener l) {
    this.actionListener = l;
  }

  /**
   * Swaps the backing list without calling notifyDataSetChanged itself. Thumbnail loading is
   * resumed and preloaded for the new items only when isLoading is true.
   */
  public void updateItems(List items, boolean isLoading) {
    this.items = items;

    if (isLoading) {
      this.thumbnails.resumeLoading();
      this.thumbnails.preloadThumbnails(items);
    }
  }

  public void setShowFullPath(boolean show) {
    this.showFullPath = show;
  }

  /**
   * Decides whether a row gets the drop menu. Parent, upload and local-folder items are refused,
   * and so are items with isCopyDone true, which are the rows showing copy progress. Folders are
   * also refused when their path is a fixed root (the share root, the local root, or its FOLDER,
   * SHAREFOLDER and favorite children), and when they are favorite, slide or shared-kind folders.
   * A hidden item whose root path FileTypes treats as a favorite is refused unless its full path
   * is the local favorite folder itself.
   */
  public boolean canShowDropMenu(FileItem item) {
     return (!item.isParentFolder()) && (!item.isUploadFolder()) && (!item.isLocalFolder()) && ((!item.isFolder()) || ((!"/SHAREFOLDER".equals(item.getPath())) && (!"/LOCALFOLDER".equals(item.getPath())) && (!"/LOCALFOLDER/FOLDER".equals(item.getPath())) && (!"/LOCALFOLDER/SHAREFOLDER".equals(item.getPath())) && (!"/LOCALFOLDER/.Favorite.".equals(item.getPath())) && (!item.isFavFolder()) && (!item.isSlideFolder()) && (!item.isKindShared()))) && (!item.isCopyDone()) && ((!(item.isHidden()) || (!FileTypes.isFavorite(item.getRootPath())) || ("/LOCALFOLDER/.Favorite.".equals(item.getFullPath()))));
  }

  public void setShowOwner(boolean show) {
    this.showOwner = show;
  }

  /**
   * Binds one row. Views are reused through convertView, with an ImageViewLookup kept in the tag,
   * so each branch below sets visibility and content for every widget; a widget left unset would
   * keep what the view's previous item showed.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ImageViewLookup imageViewLookup;
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.list_com_row, null);
      imageViewLookup = new ImageViewLookup(convertView, R.id.ivFileIcon);
      convertView.setTag(imageViewLookup);

    } else {
      imageViewLookup = (ImageViewLookup) convertView.getTag();
    }

    convertView.setFocusable(true);
    
    FileItem item = getFileItem(position);

    // Listeners are rebuilt on every bind so that they capture this row's current item and
    // position, not those of the view's earlier use.
    convertView.setOnClickListener(new FileRowClickListener(this, item, position));
    convertView.setOnLongClickListener(new FileRowLongClickListener(this, position));

    final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbFileSelect);
    // In VISIBLE mode folders still get INVISIBLE, which hides the box but keeps its layout space.
    if(checkVisibility == CheckBoxVisibility.GONE) {
      checkBox.setVisibility(View.GONE);      
    } else if (checkVisibility == CheckBoxVisibility.INVISIBLE){
      checkBox.setVisibility(View.INVISIBLE);
    } else if (checkVisibility == CheckBoxVisibility.VISIBLE) {
      if(item.isFolder()) {
        checkBox.setVisibility(View.INVISIBLE);
      } else {
        checkBox.setVisibility(View.VISIBLE);
      }
    }
    
    // A non-downloadable item shows a disabled box. The checked state always mirrors
    // item.isMarked, which CheckBoxClickListener2 updates on each tap.
    checkBox.setEnabled(item.isDownloadable());
    checkBox.setChecked(item.isMarked());
    
    checkBox.setOnClickListener(new CheckBoxClickListener2(this, item));
    
    TextView topTextView = (TextView) convertView.findViewById(R.id.toptext);
    topTextView.setTypeface(Typeface.DEFAULT_BOLD);
    topTextView.setTextSize(16.0f);
    // Folders get a trailing slash after the resolved name.
    if (item.isFolder()) {
      topTextView.setText(item.resolveLocalPath(this.context) + "/");
    } else {
      topTextView.setText(item.resolveLocalPath(this.context));
    }
    
    TextView middleTextView = (TextView) convertView.findViewById(R.id.middletext);
    if (item.isFolder()) {
      middleTextView.setVisibility(View.GONE);
    } else {
      middleTextView.setVisibility(View.VISIBLE);
      // A row with isCopyDone true shows a grey line built from the copy_progress string and the
      // item's count text, in place of name and size.
      if (item.isCopyDone()) {
        middleTextView.setTextColor(Color.GRAY);
        middleTextView.setText(this.context.getString(R.string.copy_progress, item.getCountText()));      
      } else {
        middleTextView.setTextColor(this.context.getResources().getColor(R.color.text_color));
        middleTextView.setText(item.getDecodedDisplayName() +
                "     " + item.getFormattedSize());        
      }
    }
    
    TextView bottomTextView = (TextView) convertView.findViewById(R.id.bottomtext);
    ImageView imageStatus = (ImageView) convertView.findViewById(R.id.canEdit);
    // The owner line and status icon appear only when showOwner is set, and only for files.
    if((!showOwner) || item.isFolder()) {
      bottomTextView.setVisibility(View.GONE);
      imageStatus.setVisibility(View.GONE);
    } else {
      bottomTextView.setVisibility(View.VISIBLE);
      bottomTextView.setText(this.context.getString(R.string.input_otheruser) + item.getOwnerName());
      imageStatus.setVisibility(View.VISIBLE);
      imageStatus.setImageResource(getFileStatusIcon(item));
    }
    
    TextView fullPathText = (TextView) convertView.findViewById(R.id.fullpath);
    if (showFullPath) {
      // Shows the parent part of the relative path: the text after the last slash is cut off, and
      // a path with no slash is shown whole. For example, /.Favorite./a/b.txt becomes
      // /.Favorite./a, and then the first /.Favorite. is replaced by the localized favorite root
      // name; /.Trash. is handled the same way.
      int index = item.getRelativePath().lastIndexOf("/");
      String path = item.getRelativePath();
      if (index != -1) {
        path = item.getRelativePath().substring(0, index);
        
      }
      path = path.replaceFirst("/.Favorite.", "/" + ResourceLookup.getFavoriteRootText(this.context));
      path = path.replaceFirst("/.Trash.", "/" + ResourceLookup.getTrashFolderName(this.context));
            
      fullPathText.setText(path);
      fullPathText.setVisibility(View.VISIBLE);
    } else {
      fullPathText.setVisibility(View.GONE);
    }
    
    LinearLayout layoutDropMenu = (LinearLayout) convertView.findViewById(R.id.llDropMenu);
    ImageView imageDropMenu = (ImageView) convertView.findViewById(R.id.ivDropMenu);
    // The arrow image is always made visible; only its container is hidden, as INVISIBLE so the
    // row keeps its width. The container gets a click listener only when canShowDropMenu passes.
    imageDropMenu.setVisibility(View.VISIBLE);
    if (canShowDropMenu(item)) {
      layoutDropMenu.setVisibility(View.VISIBLE);
      layoutDropMenu.setOnClickListener(new DropMenuClickListener(this, position));
    } else {
      layoutDropMenu.setVisibility(View.INVISIBLE);
    }
    
    FrameLayout flIcon = (FrameLayout) convertView.findViewById(R.id.flIcon);
    flIcon.setVisibility(View.VISIBLE);

    ImageView imageIcon = (ImageView) convertView.findViewById(R.id.ivFileIcon);

    
    // The cache key is the item path, or the relative path for checked items. It is written as the
    // ImageView tag, so ThumbnailCallback can find this row, and a reused row gets a new tag that
    // late thumbnails for its old key no longer match.
    String caheKey = item.getPath();
    if (item.isChecked()) {
      caheKey = item.getRelativePath();
    }
    
    ImageView imageView = imageViewLookup.getImageView();
    imageView.setTag(caheKey);
    
    // Icon precedence: folder icon, then the deleted or modified state icon, then the favorite
    // icon, then the normal file icon, which an image file may replace with a thumbnail.
    if (item.isFolder()) {
      setFileIcon(imageIcon, item);
    
    } else if (item.getSortMode() == ChangeType.DELETED) {
      imageIcon.setImageResource(ResourceLookup.getFileStateIconId(item.getRootPath(), FileState.DELETED));
      
    } else if (item.getSortMode() == ChangeType.MODIFY) {
      imageIcon.setImageResource(ResourceLookup.getFileStateIconId(item.getRootPath(), FileState.UPDATED));
    
    } else if (FileTypes.isFavorite(item.getRootPath())) {
      // Favorites under the local favorite folder pass isLite true to get their icon variant.
      boolean isLite  = item.getFullPath().startsWith("/LOCALFOLDER/.Favorite.");
      imageIcon.setImageResource(ResourceLookup.getFileIconId(context.getResources(), item.getRootPath(), isLite));
      
    } else {
      imageIcon.setImageResource(ResourceLookup.getFileStateIconId(item.getRootPath(), FileState.NOMAL));
      if (FileTypes.isImageFile(item.getRootPath())) {
        // A null drawable leaves the generic image icon in place; the callback passed here can set
        // the picture later, found by the tag set above.
        Drawable drawable = thumbnails.getDrawable(caheKey, new ThumbnailCallback(this));
        
        if (drawable != null) {
          imageView.setImageDrawable(drawable);
        
        } else {
          imageIcon.setImageResource(R.drawable.icon_image);            
        }
      }      
    }
    
    return convertView;
  }
}
