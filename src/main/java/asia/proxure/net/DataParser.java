/*
 * Turns server responses into the app's model objects and builds the small XML bodies the app
 * sends. Most methods run an Android XmlPullParser over a response string. They remember the
 * latest tag name and copy each matching element's text into a new result object. List parsers
 * open an object on a container start tag and add it to the list on that container's end tag. The
 * two CSV methods read UTF-8 bytes with CsvReader and map each row by column position through
 * fillFileItem; the incremental one keeps a byte offset between calls. Four list parsers poll the
 * static WebApiClient.cancelled flag and return null once it is set, and exceptions raised while
 * parsing are caught inside each parser.
 */
package asia.proxure.net;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.AppSettings;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds one piece of state, the CSV byte offset used by parseCsvIncremental; every other method
 * works only on its arguments. Nothing but the constructor resets that offset to 0, so a new
 * incremental CSV stream starts from the beginning only on a new instance.
 */
public class DataParser {

	public DataParser() {
		// Zero means no CSV bytes have been turned into items yet, so the first incremental call
		// parses from the start of the buffer.
		this.bytesConsumed = 0;
	}

	/**
	 * Wraps a chat message and an optional attachment path in a chatcontent XML document, with
	 * each value inside a CDATA section. parseChatContent reads this same layout back.
	 */
	public static String buildChatContent(String detailContent, String filePath) {
		StringBuilder sb = null;
		// A document is built when either argument is non-empty; only when both equal "" does the
		// method return an empty string instead.
		if (!"".equals(detailContent) || !"".equals(filePath)) {
			sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<chatcontent>");
			sb.append("<chatdetail><![CDATA[" + escapeCdata(detailContent) + "]]></chatdetail>");
			// The value "F" means the message has no attachment, so only chatdetail is written;
			// any other path also adds filename and attach elements.
			if (!filePath.equals("F")) {
				// The file name is the text after the last slash, e.g. "/CHAT/room/photo.jpg"
				// gives "photo.jpg"; with no slash lastIndexOf returns -1, the substring starts at
				// 0 and the whole path is used.
				String fileName = filePath.substring(
						filePath.lastIndexOf("/") + 1, filePath.length());
				sb.append("<filename><![CDATA[" + escapeCdata(fileName) + "]]></filename>");
				sb.append("<attach><![CDATA[" + escapeCdata(filePath) + "]]></attach>");
			}
			sb.append("</chatcontent>");
			return sb.toString();
		} else {
			return "";
		}
	}

	/** CDATA を閉じる文字列を分割し、値による XML の改変を防ぐ。 */
	private static String escapeCdata(String value) {
		// Each "]]>" ends the open CDATA section and starts a new one, so "a]]>b" becomes
		// "a]]]]><![CDATA[>b", which an XML parser reads back as the text "a]]>b". A null value is
		// returned as null.
		return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Reads the layout buildChatContent writes. Text under chatdetail becomes the message text,
	 * filename goes into the type field, and attach becomes the attachment path.
	 * XmlPullParser.next() reports CDATA content as TEXT events, which is why the TEXT case sees
	 * the wrapped values.
	 */
	public static ChatContent parseChatContent(String response) {
		ChatContent chatResult = new ChatContent();
		String current = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The tag name changes only on start tags, so each TEXT event is credited to
					// the most recently opened element.
					current = parser.getName();
					break;
				case XmlPullParser.TEXT:
					if ("chatdetail".equals(current)) {
						chatResult.setText(parser.getText());
					} else if ("filename".equals(current)) {
						chatResult.setType(parser.getText());
					} else if ("attach".equals(current)) {
						chatResult.setAttachPath(parser.getText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception, including malformed XML, marks the result -1 but keeps whatever
			// fields were copied before it.
			chatResult.setResultCode(-1);
		}
		return chatResult;
	}

	/**
	 * Copies the user-settings response into a SyncResponse, one string setter per known tag, with
	 * no conversion of numbers or flags. Unknown tags are ignored.
	 */
	public SyncResponse parseUserSettings(String response) {
		SyncResponse syncResult = new SyncResponse();
		String current = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					current = parser.getName();
					// The IpPbxInfo start tag turns the IP PBX flag on only when
					// AppSettings.isUnsupported() returns true. The IP PBX fields below are copied
					// in either case.
					if ("IpPbxInfo".equals(current) && AppSettings.isUnsupported()) {
						syncResult.setIpPbxEnabled(true);
					}
					break;
				case XmlPullParser.TEXT:
					// Text is matched against the name saved at the last start tag, as in
					// parseChatContent; a tag appearing twice keeps the text of the last TEXT
					// event seen for it.
					if ("UserName".equals(current)) {
						syncResult.setUserName(parser.getText());
					} else if ("PalID".equals(current)) {
						syncResult.setPalId(parser.getText());
					} else if ("UserKey".equals(current)) {
						syncResult.setUserKey(parser.getText());
					} else if ("VarID".equals(current)) {
						syncResult.setVarId(parser.getText());
					} else if ("KigyoID".equals(current)) {
						syncResult.setKigyoId(parser.getText());
					} else if ("SpaceSize".equals(current)) {
						syncResult.setSpaceSize(parser.getText());
					} else if ("UsedSpaceSize".equals(current)) {
						syncResult.setUsedSpaceSize(parser.getText());
					} else if ("InformationSeq".equals(current)) {
						syncResult.setInformationSeq(parser.getText());
					} else if ("InformationDate".equals(current)) {
						syncResult.setInformationDate(parser.getText());
					} else if ("Information".equals(current)) {
						syncResult.setInformation(parser.getText());
					} else if ("IpPbxAccount".equals(current)) {
						syncResult.setIpPbxAccount(parser.getText());
					} else if ("IpPbxServerWAN".equals(current)) {
						syncResult.setIpPbxServerWan(parser.getText());
					} else if ("IpPbxServerLAN".equals(current)) {
						syncResult.setIpPbxServerLan(parser.getText());
					} else if ("IpPbxServerNetMask".equals(current)) {
						syncResult.setIpPbxServerNetMask(parser.getText());
					} else if ("IpPbxUsername".equals(current)) {
						syncResult.setIpPbxUsername(parser.getText());
					} else if ("IpPbxPassword".equals(current)) {
						syncResult.setIpPbxPassword(parser.getText());
					} else if ("IpPbxTransport".equals(current)) {
						syncResult.setIpPbxTransport(parser.getText());
					} else if ("IpPbxAudioCodecsWAN".equals(current)) {
						syncResult.setIpPbxAudioCodecsWan(parser.getText());
					} else if ("IpPbxAudioCodecsLAN".equals(current)) {
						syncResult.setIpPbxAudioCodecsLan(parser.getText());
					} else if ("IpPbxSrtp".equals(current)) {
						syncResult.setIpPbxSrtp(parser.getText());
					} else if ("IpPbxRegint".equals(current)) {
						syncResult.setIpPbxRegint(parser.getText());
					} else if ("IpPbxNumber".equals(current)) {
						syncResult.setIpPbxNumber(parser.getText());
					} else if ("IpPbxVoiceMailNumber".equals(current)) {
						syncResult.setIpPbxVoiceMailNumber(parser.getText());
					} else if ("IpPbxKeepAlive".equals(current)) {
						syncResult.setIpPbxKeepAlive(parser.getText());
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Parsing stops at the first exception, and the result code -1 reports it next to the
			// fields already copied.
			syncResult.setResultCode(-1);
		}
		return syncResult;
	}

	/**
	 * Builds FileItems from a folder-listing XML response. A Contents start tag opens an item,
	 * field tags fill it, and the Contents end tag adds it, subject to the filter below. Several
	 * tags go to setters with other names: timestamp fills the title, creationdate the display
	 * name, lockUserName the remote id, and editpermission the sort key.
	 */
	public List<FileItem> parseFileItems(String response, boolean includeRubbish) {
		Logger.logDebug("xmlDataParser", "スタート！");
		String current = "";
		FileItem item = null;
		List<FileItem> items = new ArrayList<FileItem>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// The name is read before the switch for every event; it is null for text events,
				// which match no branch.
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Field tags need an open item. A field tag before any Contents or id start
					// tag leaves item null; the exception this raises is caught below, and the
					// items finished so far are returned.
					if ("Contents".equals(current)) {
						item = new FileItem();
					} else if ("id".equals(current)) {
						// An id element opens a new item by itself and takes its text as the
						// item's name.
						item = new FileItem();
						// nextText leaves the parser on the element's own end tag, and the next()
						// at the loop's bottom steps over it. So field end tags never reach the
						// END_TAG case; only container end tags such as Contents do.
						item.setName(parser.nextText());
					} else if ("Size".equals(current)) {
						item.setSize(parser.nextText());
					} else if ("Name".equals(current)) {
						item.setName(parser.nextText());
					} else if ("Type".equals(current)) {
						item.setType(parser.nextText());
					} else if ("folderid".equals(current)) {
						item.setId(parser.nextText());
					} else if ("resourcename".equals(current)) {
						item.setPath(parser.nextText());
					} else if ("timestamp".equals(current)) {
						item.setTitle(parser.nextText());
					} else if ("fullpath".equals(current)) {
						item.setFullPath(parser.nextText());
						// The path below the root ("/FOLDER/a/b.txt" gives "/a/b.txt"), which the
						// screens put their root in front of again.
						item.setRelativePath(item.getFullPath().replaceFirst("^/(SHARE)?FOLDER", ""));
					} else if ("OriginalPath".equals(current)) {
						item.setOriginalPath(parser.nextText());
					} else if ("editpermission".equals(current)) {
						item.setSortKey(parser.nextText());
						// "1": others may change the item (FileItem.isShared, the permission menu).
						item.setShared("1".equals(item.getSortKey()));
					} else if ("isReadOnly".equals(current)) {
						item.setReadOnly(parser.nextText());
					} else if ("creationdate".equals(current)) {
						item.setDisplayName(parser.nextText());
					} else if ("owner".equals(current)) {
						item.setOwnerId(parser.nextText());
					} else if ("ownername".equals(current)) {
						item.setOwnerName(parser.nextText());
					} else if ("LastModified".equals(current)) {
						item.setModified(parser.nextText());
					} else if ("author".equals(current)) {
						item.setCreatorId(parser.nextText());
					} else if ("authorname".equals(current)) {
						item.setCreatorName(parser.nextText());
					} else if ("PreModified".equals(current)) {
						item.setEditorName(parser.nextText());
					} else if ("PreAuthor".equals(current)) {
						item.setPreAuthor(parser.nextText());
					} else if ("PreAuthorname".equals(current)) {
						item.setLastEditor(parser.nextText());
					} else if ("MD5".equals(current)) {
						item.setMd5(parser.nextText());
					} else if ("lockUserId".equals(current)) {
						item.setAccountId(parser.nextText());
					} else if ("lockUserName".equals(current)) {
						item.setRemoteId(parser.nextText());
					} else if ("lockStartTime".equals(current)) {
						item.setLockStartTime(parser.nextText());
					} else if ("actionType".equals(current)) {
						item.setAction(parser.nextText());
					} else if ("actionProgress".equals(current)) {
						item.setCount(parser.nextText());
					} else if ("actionFileType".equals(current)) {
						item.setSubType(parser.nextText());
					} else if ("actionSrc".equals(current)) {
						item.setActionSrc(parser.nextText());
					} else if ("actionDest".equals(current)) {
						item.setActionDest(parser.nextText());
					} else if ("isConfidential".equals(current)) {
						item.setKind(parser.nextText());
					} else if ("Code".equals(current)) {
						// A department's code (the shared tree's own folders).
						item.setCode(parser.nextText());
					} else if ("offlineflg".equals(current)) {
						try {
							// Missing or non-numeric text, e.g. "", makes parseInt throw, and the
							// flag falls back to 1 instead of ending the whole parse.
							item.setOfflineFlag(Integer.parseInt(parser.nextText()));
						} catch (Exception e) {
							item.setOfflineFlag(1);
						}
					} else if ("expiretime".equals(current)) {
						try {
							// Same fallback pattern as offlineflg, with 2 as the value used when
							// the text is not a number.
							item.setExpireTime(Integer.parseInt(parser.nextText()));
						} catch (Exception e) {
							item.setExpireTime(2);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// An item is dropped only when all three hold: includeRubbish is false, the
					// path starts with "/CHATPLAIN", and the name starts with
					// "DELETEED_RESNAME_CHATPLAIN_". For example, with includeRubbish false, path
					// "/CHATPLAIN/x" and name "DELETEED_RESNAME_CHATPLAIN_a" the item is skipped,
					// while the same item named "a" is kept.
					if ("Contents".equals(current)) {
						if (includeRubbish || !item.getPath().startsWith("/CHATPLAIN") || !item.getName().startsWith("DELETEED_RESNAME_CHATPLAIN_")) {
							items.add(item);
						}
					}
					break;
				}
				eventType = parser.next();
				// Checked after every parser event, so a cancel can stop in the middle of an item.
				// Null lets the caller tell a cancelled parse from an empty listing.
				if (WebApiClient.cancelled) {
					return null;
				}
			}
		} catch (Exception e) {
			// An exception ends parsing; the items completed before it are returned, and the item
			// being built is dropped.
			e.printStackTrace();
			return items;
		}
		Logger.logDebug("xmlDataParser", "スドープ！");
		return items;
	}
	/**
	 * Number of leading bytes of the response buffer already turned into items. It is only ever
	 * set to 0 or to one past a newline, so it always sits on a row boundary.
	 */
	private int bytesConsumed;

	/**
	 * Parses only the complete CSV rows that arrived since the previous call. Each call must get
	 * the whole buffer received so far, starting at the same first byte, because bytesConsumed
	 * indexes into it. Bytes after the last newline are an unfinished row and wait for a later
	 * call.
	 */
	public List<FileItem> parseCsvIncremental(byte[] response) {
		Logger.logDebug("currenttCsvDataParser", "スタート！");
		List<FileItem> items = new ArrayList<FileItem>();
		// 末尾から走査して最後の改行コードを検索
		int length = response.length;
		// Stays -1 when the buffer holds no newline, in which case nothing is parsed and an empty
		// list is returned.
		int tailer = -1;
		for (int index = length - 1; index >= 0; index--) {
			if (response[index] == '\n') {
				tailer = index;
				break;
			}
		}
		// 未解析の完全な行のみを解析
		if (tailer != -1 && tailer + 1 > bytesConsumed) {
			// Example: a first call with 100 bytes and the last newline at index 79 copies bytes 0
			// to 79 (length 80) and sets the offset to 80. A second call with 150 bytes and the
			// last newline at 139 copies bytes 80 to 139 (length 60).
			length = tailer + 1 - bytesConsumed;
			byte[] partResult = new byte[length];
			System.arraycopy(response, bytesConsumed, partResult, 0, length);
			InputStream is = new ByteArrayInputStream(partResult);
			CsvReader reader = null;
			try {
				reader = new CsvReader(new InputStreamReader(is, "UTF-8"));
				List<String[]> fileList = new ArrayList<String[]>();
				fileList = reader.readAll();
				int count = fileList.size();
				for (int i = 0; i < count; i++) {
					if (WebApiClient.cancelled) {
						// Returning null here skips the offset update, so a later call would parse
						// these rows again.
						return null;
					}
					FileItem item = new FileItem();
					String[] strItem = fileList.get(i);
					// Rows with fewer than 15 fields are logged and skipped rather than mapped.
					if (strItem.length < 15) {
						// The first field is logged before the row is skipped, so a row with no
						// fields at all would make this line throw.
						Logger.logDebug("AppNow", "***dummy response=" + strItem[0]);
						continue;
					}
					this.fillFileItem(strItem, item);
					items.add(item);
				}
				// The offset moves only after every row is mapped. An exception returns the rows
				// mapped so far without moving it, so the same bytes are read again on the next
				// call.
				this.bytesConsumed = tailer + 1;
			} catch (Exception e) {
				e.printStackTrace();
				return items;
			}
			Logger.logDebug("currenttCsvDataParser", "スドープ！");
		}
		return items;
	}

	/**
	 * Reads a lock-status response into a FileItem. It uses the same fields the file list uses for
	 * lock data: UserId goes to the account id, UserName to the remote id, plus the lock start
	 * time. An exception is printed, and the partly filled item is still returned.
	 */
	public FileItem parseUserLock(String response) {
		String current = "";
		FileItem item = new FileItem();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("Code".equals(current)) {
						item.setCode(parser.nextText());
					} else if ("UserId".equals(current)) {
						item.setAccountId(parser.nextText());
					} else if ("UserName".equals(current)) {
						item.setRemoteId(parser.nextText());
					} else if ("lockStartTime".equals(current)) {
						item.setLockStartTime(parser.nextText());
					} else if ("editpermission".equals(current)) {
						item.setSortKey(parser.nextText());
					} else if ("ownerid".equals(current)) {
						item.setOwnerId(parser.nextText());
					} else if ("ownername".equals(current)) {
						item.setOwnerName(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Returns the text of the Message element when isCreate is true, otherwise that of Code. If
	 * the tag repeats, the last one wins. The result is "" when the tag is absent or an exception
	 * is raised before it.
	 */
	public String parseResultMessage(String response, boolean isCreate) {
		String current = "";
		String result = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The START_TAG case has no break but is the last case, so control simply
					// leaves the switch.
					if (isCreate) {
						if ("Message".equals(current)) {
							result = parser.nextText();
						}
					} else {
						if ("Code".equals(current)) {
							result = parser.nextText();
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Maps a whole CSV buffer at once, with no offset and no field-count check. A row shorter than
	 * 15 fields makes fillFileItem throw, which ends parsing and returns the rows mapped before
	 * it; a cancel returns null.
	 */
	public List<FileItem> parseCsvRecords(byte[] response) {
		Logger.logDebug("csvDataParser", "スタート！");
		List<FileItem> items = new ArrayList<FileItem>();
		InputStream is = new ByteArrayInputStream(response);
		CsvReader reader = null;
		try {
			reader = new CsvReader(new InputStreamReader(is, "UTF-8"));
			List<String[]> fileList = new ArrayList<String[]>();
			fileList = reader.readAll();
			int count = fileList.size();
			for (int i = 0; i < count; i++) {
				if (WebApiClient.cancelled) {
					return null;
				}
				FileItem item = new FileItem();
				String[] strItem = fileList.get(i);
				this.fillFileItem(strItem, item);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return items;
		}
		Logger.logDebug("csvDataParser", "スドープ！");
		return items;
	}

	/**
	 * Maps one CSV row onto an item by column position. Indexes 0 to 14 are read
	 * unconditionally, so the row needs at least 15 fields. Columns 15 to 22 are optional and are
	 * set only when present.
	 */
	private void fillFileItem(String[] strItem, FileItem item) {
		item.setSortKey(strItem[0]);
		item.setModified(strItem[1]);
		item.setName(strItem[2]);
		item.setSize(strItem[3]);
		item.setType(strItem[4]);
		item.setCreatorId(strItem[5]);
		item.setCreatorName(strItem[6]);
		item.setDisplayName(strItem[7]);
		item.setFullPath(strItem[8]);
		// Removes one leading root folder: "/SHAREFOLDER/dept/a.txt" gives "/dept/a.txt", and a
		// path starting with neither prefix is kept whole.
		item.setRelativePath(strItem[8].replaceFirst("^/(SHARE)?FOLDER", ""));
		item.setOwnerId(strItem[9]);
		item.setOwnerName(strItem[10]);
		item.setTitle(strItem[11]);
		item.setPath(strItem[12]);
		item.setId(strItem[13]);
		item.setMd5(strItem[14]);
		// Each optional column is guarded by the row length. For example, an 18-field row fills
		// the account id, remote id and lock start time and leaves the four action fields unset.
		if (strItem.length > 15) {
			item.setAccountId(strItem[15]);
		}
		if (strItem.length > 16) {
			item.setRemoteId(strItem[16]);
		}
		if (strItem.length > 17) {
			item.setLockStartTime(strItem[17]);
		}
		if (strItem.length > 18) {
			item.setAction(strItem[18]);
		}
		if (strItem.length > 19) {
			item.setCount(strItem[19]);
		}
		if (strItem.length > 20) {
			item.setSubType(strItem[20]);
		}
		if (strItem.length > 21) {
			item.setActionSrc(strItem[21]);
		}
		if (strItem.length > 22) {
			item.setActionDest(strItem[22]);
		}
	}

	/**
	 * Returns the number in the offset element, e.g. "<offset>1024</offset>" gives 1024. The
	 * result is 0 when the element is absent and -1 when parsing fails, including when the text is
	 * not a number.
	 */
	public long parseOffset(String response) {
		String current = "";
		long offset = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("offset".equals(current)) {
						offset = Long.parseLong(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return offset;
	}

	/**
	 * Builds PDF documents, each with its list of slides. A PDF start tag creates a document and a
	 * fresh slide list, and a Slide start tag creates a slide. The slide is added to the list at
	 * its end tag, and the document gets the list and joins the result at the PDF end tag. An
	 * exception is swallowed, and the documents completed before it are returned.
	 */
	public List<PdfDocument> parsePdfDocuments(String response) {
		String current = "";
		PdfDocument document = null;
		PdfDocument slide = null;
		List<PdfDocument> list = new ArrayList<PdfDocument>();
		List<PdfDocument> slides = null;
		int eventType;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("PDF".equals(current)) {
						document = new PdfDocument();
						slides = new ArrayList<PdfDocument>();
					} else if ("FullPath".equals(current)) {
						document.setFullPath(parser.nextText());
					} else if ("Slide".equals(current)) {
						slide = new PdfDocument();
					} else if ("SlideNum".equals(current)) {
						slide.setSlideNum(parser.nextText());
					} else if ("PDFPageNo".equals(current)) {
						slide.setPdfPageNo(parser.nextText());
					} else if ("RegistUsr".equals(current)) {
						slide.setRegistUser(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The END_TAG case has no break but is the last case, so control leaves the
					// switch.
					if ("Slide".equals(current)) {
						slides.add(slide);
					} else if ("PDF".equals(current)) {
						document.setSlides(slides);
						list.add(document);
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Copies link type, owner, link full path and resource URL from a link-info response. On an
	 * exception the fields read so far are kept.
	 */
	public FileInfo parseLinkInfo(String response) {
		String current = "";
		FileInfo info = new FileInfo();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("linkType".equals(current)) {
						info.setLinkType(parser.nextText());
					} else if ("owner".equals(current)) {
						info.setOwner(parser.nextText());
					} else if ("linkFullPath".equals(current)) {
						info.setLinkFullPath(parser.nextText());
					} else if ("resourceUrl".equals(current)) {
						info.setResourceUrl(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * Turns an activity log response into LogEntry objects. One entry type carries file, schedule,
	 * phone book and group fields, and each Log element fills whichever of these its tags carry.
	 */
	public List<LogEntry> parseLogEntries(String response) {
		String current = "";
		LogEntry log = null;
		List<LogEntry> logs = new ArrayList<LogEntry>();
		int eventType;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("Log".equals(current)) {
						log = new LogEntry();
					} else if ("Type".equals(current)) {
						log.setType(parser.nextText());
					} else if ("act".equals(current)) {
						log.setAction(parser.nextText());
					} else if ("acttime".equals(current)) {
						log.setDate(parser.nextText());
					} else if ("fullpath".equals(current)) {
						log.setFullPath(parser.nextText());
					} else if ("LastModified".equals(current)) {
						log.setLastModified(parser.nextText());
					} else if ("Name".equals(current)) {
						log.setName(parser.nextText());
					} else if ("Size".equals(current)) {
						log.setSize(parser.nextText());
					} else if ("folderid".equals(current)) {
						log.setFolderId(parser.nextText());
					} else if ("timestamp".equals(current)) {
						log.setTitle(parser.nextText());
					} else if ("resourcename".equals(current)) {
						log.setPath(parser.nextText());
					} else if ("authorname".equals(current)) {
						log.setOwnerName(parser.nextText());
					} else if ("owner".equals(current)) {
						log.setOwnerId(parser.nextText());
					} else if ("beginHour".equals(current)) {
						log.setBeginHour(parser.nextText());
					} else if ("endHour".equals(current)) {
						log.setEndHour(parser.nextText());
					} else if ("beginMin".equals(current)) {
						log.setBeginMin(parser.nextText());
					} else if ("endMin".equals(current)) {
						log.setEndMin(parser.nextText());
					} else if ("isAllday".equals(current)) {
						log.setAllDay(parser.nextText());
					} else if ("eventDetail".equals(current)) {
						log.setEventDetail(parser.nextText());
					} else if ("position".equals(current)) {
						log.setPosition(parser.nextText());
					} else if ("half".equals(current)) {
						log.setHalf(parser.nextText());
					} else if ("startyear".equals(current)) {
						log.setStartYear(parser.nextText());
					} else if ("startmonth".equals(current)) {
						log.setStartMonth(parser.nextText());
					} else if ("startday".equals(current)) {
						log.setStartDay(parser.nextText());
					} else if ("endyear".equals(current)) {
						log.setEndYear(parser.nextText());
					} else if ("endmonth".equals(current)) {
						log.setEndMonth(parser.nextText());
					} else if ("endday".equals(current)) {
						log.setEndDay(parser.nextText());
					} else if ("name_sei".equals(current)) {
						log.setNameSei(parser.nextText());
					} else if ("name_mei".equals(current)) {
						log.setNameMei(parser.nextText());
					} else if ("name_kana".equals(current)) {
						log.setNameKana(parser.nextText());
					} else if ("phonenumber1".equals(current)) {
						log.setPhoneNumber1(parser.nextText());
					} else if ("phonenumber2".equals(current)) {
						log.setPhoneNumber2(parser.nextText());
					} else if ("phonenumber3".equals(current)) {
						log.setPhoneNumber3(parser.nextText());
					} else if ("mailaddres1".equals(current)) {
						log.setMailAddress1(parser.nextText());
					} else if ("mailaddres2".equals(current)) {
						log.setMailAddress2(parser.nextText());
					} else if ("mailaddres3".equals(current)) {
						log.setMailAddress3(parser.nextText());
					} else if ("mailnumber".equals(current)) {
						log.setMailNumber(parser.nextText());
					} else if ("address".equals(current)) {
						log.setAddress(parser.nextText());
					} else if ("memo".equals(current)) {
						log.setMemo(parser.nextText());
					} else if ("groupDetail".equals(current)) {
						log.setGroupDetail(parser.nextText());
					} else if ("groupName".equals(current)) {
						log.setGroupName(parser.nextText());
					} else if ("element1".equals(current)) {
						log.setElement1(parser.nextText());
					} else if ("element2".equals(current)) {
						log.setElement2(parser.nextText());
					} else if ("element3".equals(current)) {
						log.setElement3(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Log".equals(current)) {
						// An entry named ".SyncCtrl" is always discarded. Folder entries are
						// discarded only when AppSettings.mode is ENET. In every case log is reset
						// to null, so a field tag outside a Log element throws and ends parsing
						// with the entries kept so far.
						if (".SyncCtrl".equals(log.getName())) {
							log = null;
						} else if (log.getType() == LogType.FOLDER && AppSettings.mode == BuildType.ENET) {
							log = null;
						} else {
							logs.add(log);
							log = null;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logs;
	}

	/**
	 * Builds schedule entries. Each Event opens an entry, flat tags fill it, and nested Companion
	 * and SubstitutionInfo blocks add the people attached to it.
	 */
	public List<ScheduleEntry> parseCalendarEvents(String response) {
		String current = "";
		ScheduleEntry schedule = null;
		SubstitutionUser sub = null;
		List<ScheduleEntry> results = new ArrayList<ScheduleEntry>();
		List<SubstitutionUser> uis = null;
		int eventType = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("Event".equals(current)) {
						schedule = new ScheduleEntry();
					} else if ("beginHour".equals(current)) {
						schedule.setStartHour(parser.nextText());
					} else if ("endHour".equals(current)) {
						schedule.setEndHour(parser.nextText());
					} else if ("beginMin".equals(current)) {
						schedule.setStartMinute(parser.nextText());
					} else if ("endMin".equals(current)) {
						schedule.setEndMinute(parser.nextText());
					} else if ("isAllday".equals(current)) {
						schedule.setAllDay(parser.nextText());
					} else if ("eventDetail".equals(current)) {
						schedule.setEvent(parser.nextText());
					} else if ("position".equals(current)) {
						schedule.setPlace(parser.nextText());
					} else if ("keyid".equals(current)) {
						schedule.setKeyId(parser.nextText());
					} else if ("half".equals(current)) {
						schedule.setHalf(parser.nextText());
					} else if ("startyear".equals(current)) {
						schedule.setStartYear(parser.nextText());
					} else if ("startmonth".equals(current)) {
						schedule.setStartMonth(parser.nextText());
					} else if ("startday".equals(current)) {
						schedule.setStartDay(parser.nextText());
					} else if ("endyear".equals(current)) {
						schedule.setEndYear(parser.nextText());
					} else if ("endmonth".equals(current)) {
						schedule.setEndMonth(parser.nextText());
					} else if ("endday".equals(current)) {
						schedule.setEndDay(parser.nextText());
					} else if ("shareRange".equals(current)) {
						schedule.setShareRange(parser.nextText());
					} else if ("shareTarget1".equals(current)) {
						schedule.setBusyo1(parser.nextText());
					} else if ("shareTarget2".equals(current)) {
						schedule.setBusyo2(parser.nextText());
					} else if ("shareTarget3".equals(current)) {
						schedule.setBusyo3(parser.nextText());
					} else if ("sharerangedetail".equals(current)) {
						schedule.setShareRangeDetail(parser.nextText());
					} else if ("editpermission".equals(current)) {
						schedule.setShared(parser.nextText());
					} else if ("author".equals(current)) {
						schedule.setAuthor(parser.nextText());
					} else if ("authorname".equals(current)) {
						schedule.setAuthorName(parser.nextText());
					} else if ("owner".equals(current)) {
						schedule.setOwner(parser.nextText());
					} else if ("ownername".equals(current)) {
						schedule.setOwnerName(parser.nextText());
					} else if ("isowner".equals(current)) {
						schedule.setIsOwner(parser.nextText());
					}
					// 以降、2重階層。
					else if ("Companion".equals(current)) {
						// Companion starts a fresh list. Each UserInfo inside it creates a user
						// that is added at the UserInfo end tag, and the list is set on the entry
						// at the Companion end tag.
						uis = new ArrayList<SubstitutionUser>();
					} else if ("UserInfo".equals(current)) {
						sub = new SubstitutionUser();
					} else if ("user_id".equals(current)) {
						// user_id, user_nm and user_key fill whichever user was opened last, a
						// UserInfo companion or the SubstitutionInfo substitute.
						sub.setUserId(parser.nextText());
					} else if ("user_nm".equals(current)) {
						sub.setUserName(parser.nextText());
					} else if ("user_key".equals(current)) {
						sub.setUserKey(parser.nextText());
					} else if ("SubstitutionInfo".equals(current)) {
						sub = new SubstitutionUser();
					}
					break;
				case XmlPullParser.END_TAG:
					// The substitute is attached when its block closes; an entry without a
					// SubstitutionInfo block never has setSubstitution called.
					if ("SubstitutionInfo".equals(current)) {
						schedule.setSubstitution(sub);
					} else if ("UserInfo".equals(current)) {
						uis.add(sub);
					} else if ("Companion".equals(current)) {
						schedule.setCompanions(uis);
					} else if ("Event".equals(current)) {
						results.add(schedule);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Reads a day list. Each Day element becomes an entry holding the day's text, with AM and PM
	 * set to true when those child tags appear. For example, "<Day>15<AM/></Day>" gives start day
	 * "15" and AM true.
	 */
	public List<ScheduleEntry> parseDayEvents(String response) {
		String current = "";
		ScheduleEntry schedule = null;
		List<ScheduleEntry> scheduleArrays = new ArrayList<ScheduleEntry>();
		int eventType = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					current = parser.getName();
					if ("Day".equals(current)) {
						schedule = new ScheduleEntry();
					} else if ("AM".equals(current)) {
						schedule.setAm(true);
					} else if ("PM".equals(current)) {
						schedule.setPm(true);
					}
					break;
				case XmlPullParser.TEXT:
					if ("Day".equals(current)) {
						schedule.setStartDay(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The name is also updated on end tags, so text that follows a closing AM or
					// PM tag is not taken as the day.
					current = parser.getName();
					if ("Day".equals(current)) {
						scheduleArrays.add(schedule);
						schedule = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scheduleArrays;
	}

	/**
	 * Builds phone book entries from PhoneBookItem elements. Tag names map onto differently named
	 * setters, e.g. mailnumber fills the zip, title the position, groupIndex the group id and
	 * shareTarget1 the department id.
	 */
	public List<PhoneBookEntry> parsePhoneBook(String response) {
		String current = "";
		PhoneBookEntry phoneBook = null;
		List<PhoneBookEntry> phoneBooks = new ArrayList<PhoneBookEntry>();
		int eventType = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("PhoneBookItem".equals(current)) {
						phoneBook = new PhoneBookEntry();
					} else if ("name_sei".equals(current)) {
						phoneBook.setLastName(parser.nextText());
					} else if ("name_mei".equals(current)) {
						phoneBook.setFirstName(parser.nextText());
					} else if ("name_kana".equals(current)) {
						phoneBook.setReading(parser.nextText());
					} else if ("phonenumber1".equals(current)) {
						phoneBook.setNumber1(parser.nextText());
					} else if ("phonenumber2".equals(current)) {
						phoneBook.setNumber2(parser.nextText());
					} else if ("phonenumber3".equals(current)) {
						phoneBook.setNumber3(parser.nextText());
					} else if ("mailaddres1".equals(current)) {
						phoneBook.setMail1(parser.nextText());
					} else if ("mailaddres2".equals(current)) {
						phoneBook.setMail2(parser.nextText());
					} else if ("mailaddres3".equals(current)) {
						phoneBook.setMail3(parser.nextText());
					} else if ("mailnumber".equals(current)) {
						phoneBook.setZip(parser.nextText());
					} else if ("address".equals(current)) {
						phoneBook.setAddress(parser.nextText());
					} else if ("company".equals(current)) {
						phoneBook.setCompany(parser.nextText());
					} else if ("organize".equals(current)) {
						phoneBook.setOrganize(parser.nextText());
					} else if ("title".equals(current)) {
						phoneBook.setPosition(parser.nextText());
					} else if ("url".equals(current)) {
						phoneBook.setUrl(parser.nextText());
					} else if ("image".equals(current)) {
						phoneBook.setPhoto(parser.nextText());
					} else if ("memo".equals(current)) {
						phoneBook.setMemo(parser.nextText());
					} else if ("kanaIndex".equals(current)) {
						phoneBook.setKanaIndex(parser.nextText());
					} else if ("groupIndex".equals(current)) {
						phoneBook.setGroupId(parser.nextText());
					} else if ("keyid".equals(current)) {
						phoneBook.setEntryId(parser.nextText());
					} else if ("shareRange".equals(current)) {
						phoneBook.setShareRange(parser.nextText());
					} else if ("shareTarget1".equals(current)) {
						phoneBook.setBusyoId(parser.nextText());
					} else if ("isowner".equals(current)) {
						phoneBook.setIsOwner(parser.nextText());
					} else if ("authorname".equals(current)) {
						phoneBook.setOwnerName(parser.nextText());
					} else if ("editpermission".equals(current)) {
						phoneBook.setShared(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("PhoneBookItem".equals(current)) {
						phoneBooks.add(phoneBook);
						phoneBook = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneBooks;
	}

	/**
	 * Builds phone groups from PhoneGroupItem elements. groupDetail becomes the comment, keyid the
	 * id, shareRange the range and shareTarget1 the department code.
	 */
	public List<PhoneGroup> parsePhoneGroups(String response) {
		String current = "";
		PhoneGroup phoneGroup = null;
		List<PhoneGroup> phoneGroups = new ArrayList<PhoneGroup>();
		int eventType = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("PhoneGroupItem".equals(current)) {
						phoneGroup = new PhoneGroup();
					} else if ("groupDetail".equals(current)) {
						phoneGroup.setComment(parser.nextText());
					} else if ("groupName".equals(current)) {
						phoneGroup.setName(parser.nextText());
					} else if ("noDelete".equals(current)) {
						phoneGroup.setNoDelete(parser.nextText());
					} else if ("keyid".equals(current)) {
						phoneGroup.setId(parser.nextText());
					} else if ("shareRange".equals(current)) {
						phoneGroup.setRange(parser.nextText());
					} else if ("shareTarget1".equals(current)) {
						phoneGroup.setBusyoCode(parser.nextText());
					} else if ("authorname".equals(current)) {
						phoneGroup.setOwnerName(parser.nextText());
					} else if ("isowner".equals(current)) {
						phoneGroup.setIsOwner(parser.nextText());
					}
					else if ("editpermission".equals(current)) {
						phoneGroup.setShared(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("PhoneGroupItem".equals(current)) {
						phoneGroups.add(phoneGroup);
						phoneGroup = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneGroups;
	}

	/**
	 * Copies the download link data: valid-day becomes the limit, download-key the path,
	 * download-password the password. An exception sets result code -1 while keeping the fields
	 * already copied.
	 */
	public DownloadInfo parseDownloadInfo(String response) {
		String current = "";
		DownloadInfo info = new DownloadInfo();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("valid-day".equals(current)) {
						info.setDownloadLimit(parser.nextText());
					} else if ("download-key".equals(current)) {
						info.setDownloadPath(parser.nextText());
					} else if ("download-password".equals(current)) {
						info.setDownloadPassword(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			info.setResultCode(-1);
		}
		return info;
	}

	/**
	 * Reads an upload or file-operation result: fileKey goes to the code text, detail to the
	 * detail, faultdetail to the message. Any exception sets status -1.
	 */
	public FileResult parseFileResult(String response) {
		String current = "";
		FileResult result = new FileResult();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("fileKey".equals(current)) {
						result.setCodeText(parser.nextText());
					} else if ("detail".equals(current)) {
						result.setDetail(parser.nextText());
					} else if ("faultdetail".equals(current)) {
						result.setMessage(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			result.setStatus(-1);
		}
		return result;
	}

	/**
	 * Builds one ChatRoomEntry per user element from its id, key, flg and name tags. It returns
	 * null once WebApiClient.cancelled is set and returns the users so far after an exception.
	 */
	public List<ChatRoomEntry> parseUsers(String response) {
		String current = "";
		ChatRoomEntry room = null;
		List<ChatRoomEntry> users = new ArrayList<ChatRoomEntry>();
		int eventType = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new java.io.StringReader(response));
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				current = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("user".equals(current)) {
						room = new ChatRoomEntry();
					} else if ("id".equals(current)) {
						room.setId(parser.nextText());
					} else if ("key".equals(current)) {
						room.setKey(parser.nextText());
					} else if ("flg".equals(current)) {
						room.setFlag(parser.nextText());
					} else if ("name".equals(current)) {
						room.setName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("user".equals(current)) {
						users.add(room);
						room = null;
					}
					break;
				}
				eventType = parser.next();
				if (WebApiClient.cancelled) {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Appends one element with its text XML-escaped, as the bodies the app posts (schedule and
	 * phone book entries) write their fields.
	 */
	static void appendElement(StringBuilder sb, String name, String value) {
		// The ampersand is replaced first, so entities added by the later replaces are not escaped
		// twice. For example, "a<b&c" becomes "a&lt;b&amp;c", while replacing it last would turn
		// "&lt;" into "&amp;lt;". A null value writes an empty element such as "<memo></memo>".
		String text = (value == null) ? "" : value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
		sb.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
	}
}
