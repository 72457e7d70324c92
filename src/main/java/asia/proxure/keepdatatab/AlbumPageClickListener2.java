/*
 * Click handler that moves the bound album page view back one page by calling showPrevious on
 * every click.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class AlbumPageClickListener2 implements View.OnClickListener {
  final AlbumPageView pageView;
  
  AlbumPageClickListener2(AlbumPageView pageView) {
    this.pageView = pageView;
  }
  
  @Override
  public void onClick(View v) {
    pageView.showPrevious();     
  }
}
