package asia.proxure.keepdatatab;

/**
 * State object AlbumPageView creates with the page. No caller reads a member of it: the page keeps
 * its position, enabled flag and result in its own fields.
 */
final class PageState {
}
