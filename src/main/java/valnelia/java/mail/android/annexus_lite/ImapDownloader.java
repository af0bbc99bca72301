/*
 * Runs one mail download on a worker thread. It resets the run's state in App, then asks for a
 * password (IMAP accounts only) and a folder through dialogs posted to a Handler. It opens that
 * folder read-only and can filter messages by received date. For each message it reads headers,
 * updates the WebView status and a progress notification, saves attachments, and can also save the
 * HTML body and an EML copy. It then merges the collected contacts into a sorted text file and
 * signals completion. The dialogs answer through the static fields dialogResult, folderName,
 * password and dialog, which the worker polls once a second.
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.search.AndTerm;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.ReceivedDateTerm;
import javax.mail.search.SearchTerm;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

import com.solrorio.common.ErrorHandler;

final class ImapDownloader {

  /**
   * Example: ("Sales", "") gives "Sales <unknown>"; (null, null) gives "unknown <unknown>". With
   * an empty name, the address appears in both places.
   */
  static final String formatSender(String in_senderName, String in_senderEmail) {
    if (in_senderEmail==null || in_senderEmail.equals("")) {
      in_senderEmail = "unknown";
    }
    if (in_senderName==null || in_senderName.equals("")) {
      return in_senderEmail  + " <" + in_senderEmail + ">";
    }
    return in_senderName + " <" + in_senderEmail + ">";
  }

  /**
   * This method blocks while waiting for dialogs posted to handler, so it must run off the
   * handler's thread. Otherwise the dialog never shows, and the wait ends only when app.cancelled
   * is set. Failures inside the per-message blocks are counted and logged. Anything else,
   * including FolderClosedException, ends the run and is rethrown unchecked.
   */
  final static void runDownload(final App app, final Context context, final Handler handler, MainActivity in_mActivity) {
    try {
      // Per-run counters and flags start from zero, so a second run does not inherit totals or a
      // cancel from the first.
      app.cancelled = false;
      app.testError = false;
      ImapDownloader.dialogResult = "";
      ImapDownloader.password = "";
      app.count = 0;
      app.failedCount = 0;
      app.failureReport = "";
      app.totalSize = new BigDecimal(0);
      // The TreeMap keeps each contact once and in sorted order, which gives the contacts file its
      // layout.
      final Map<String, String> contactsDiskCache = new TreeMap<String, String>();
      // The target is settings.path/settings.folderName, created if absent.
      ImapDownloader.downloadDir = new File(new File(app.settings.path), app.settings.folderName);
      if (!ImapDownloader.downloadDir.exists()) {
        ImapDownloader.downloadDir.mkdirs();
      }

      // prompt password
      if (app.account instanceof ImapAccount) {
        // Posting to handler puts the dialog on that handler's thread while this thread waits.
        pendingTask = new PasswordPromptTask(context, app, in_mActivity, handler);
        handler.post(pendingTask);
        // The loop polls once a second until a listener writes dialogResult or the run is
        // cancelled.
        while (ImapDownloader.dialogResult.equals("") && !app.cancelled) {
          Thread.sleep(1000);
        }
        // This returns before any store is opened: "cancel" comes from PasswordCancelListener, and
        // an empty result means the run was cancelled.
        if (ImapDownloader.dialogResult.equals("") || ImapDownloader.dialogResult.equals("cancel") || app.cancelled) {
          return;
        }
      }

      // connect
      app.store = ErrorHandler.openMailStore(context, app, handler, ImapDownloader.password);

      // connecting
      if (app.cancelled) {
        // If the run was cancelled during connection, the opened stores are closed before leaving.
        ErrorHandler.closeMailStores(app);
        return;
      }
      // Each batch of dlStatus updates ends with loadDlTemplate, so the page redraws once per
      // batch.
      app.webView.loadUrl("javascript:dlStatus['status']='<span style=\"color : #4CAF50;\">CONNECTED</span>';");
      app.webView.loadUrl("javascript:dlStatus['indeterminate']='<img src=\"img/indeterminate.gif\">';");
      app.webView.loadUrl("javascript:console.debug('loading dl template');");
      app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");

      // get folder name from user
      final Folder[] folders = app.store.getDefaultFolder().list("*");
      final List<String> in_folders = new ArrayList<String>();
      for (Folder folder : folders) {
        String in_folderName = folder.getFullName();
        // A folder named exactly "[Gmail]" is left out of the choices.
        if (!in_folderName.equals("[Gmail]")) {
          in_folders.add(in_folderName);
        }
      }
      final String[] strFolders = in_folders.toArray(new String[in_folders.size()]);
      // Both fields are reset because dialogResult still holds the password prompt's "OK", which
      // would end the next wait at once.
      ImapDownloader.dialogResult = "";
      ImapDownloader.folderName = "";
      pendingTask = new FolderPickerTask(context, strFolders, app, handler);
      handler.post(pendingTask);
      while (ImapDownloader.dialogResult.equals("") && !app.cancelled) {
        Thread.sleep(1000);
      }
      // An empty name here means the chooser was cancelled, the pick failed or the run was
      // cancelled. The Error is caught below and rethrown through sneakyThrow.
      if (ImapDownloader.folderName == null || ImapDownloader.folderName.equals("")) {
        try {
          app.webView.loadUrl("javascript:dlStatus['status']='<span style=\"color : #f44336;\">DISCONNECTED</span>';");
          app.webView.loadUrl("javascript:dlStatus['indeterminate']='';");
          app.webView.loadUrl("javascript:console.debug('loading dl template');");
          app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
        } catch (Throwable x) {
        }
        throw new Error("Invalid IMAP folder. Please try again.");
      }

      // download messages from server
      try {
        // The folder name is escaped because it sits inside a single-quoted JavaScript literal,
        // where a quote would end the string.
        app.webView.loadUrl("javascript:dlStatus['folderS']='" + escapeJs(ImapDownloader.folderName) + "';");
        app.webView.loadUrl("javascript:console.debug('loading dl template');");
        app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
      } catch (Throwable x) {}
      app.folder = app.store.getFolder(ImapDownloader.folderName);
      app.folder.open(Folder.READ_ONLY);
      final Message[] messages;
      // With no dates, every message is fetched. Otherwise a GE term on startDate and an LE term
      // on endDate are built, and they are joined with AndTerm only when both exist. Example: only
      // endDate set gives a single LE term.
      if (app.startDate == null && app.endDate == null) {
        messages = app.folder.getMessages();
      } else {
        SearchTerm searchTerm = null;
        if (app.startDate != null) {
          searchTerm = new ReceivedDateTerm(ComparisonTerm.GE, app.startDate);
        }
        if (app.endDate != null) {
          final ReceivedDateTerm searchTerm2 = new ReceivedDateTerm(ComparisonTerm.LE, app.endDate);
          if (searchTerm == null) {
            searchTerm = searchTerm2;
          } else {
            searchTerm = new AndTerm(searchTerm, searchTerm2);
          }
        }
        messages = app.folder.search(searchTerm);
      }

      // When app.settings.cancelled is true, the array is reversed in place, so messages are
      // handled in the opposite order to the folder's result.
      if (app.settings.cancelled) {
        ArrayUtils.reverse(messages);
      }

      // Counts handled messages from 1 for the progress bar and the status page.
      int messageNumber = 0;
      for (Message message : messages) {
        // Cancellation is checked before each message. After the break, execution still reaches
        // the contacts merge and the completion steps below.
        if (app.cancelled) {
          ErrorHandler.showToast(context, "download canceled", handler, 0);
          try {
            app.webView.loadUrl("javascript:dlStatus['status']='<span style=\"color : #f44336;\">DISCONNECTED</span>';");
            app.webView.loadUrl("javascript:dlStatus['indeterminate']='';");
            app.webView.loadUrl("javascript:console.debug('loading dl template');");
            app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
          } catch (Throwable x) {
          }
          ErrorHandler.closeMailStores(app);
          break;
        }
        // testError forces an Error, which aborts the run through the outer catch.
        if (app.testError) {
          throw new Error("TEST ERROR");
        }
        // Reopens the folder if the server closed it since the previous message.
        if (!app.folder.isOpen()) {
          app.folder.open(Folder.READ_ONLY);
        }
        try {
          app.folder.getMessageCount();
        } catch (Throwable ignore) {}
        messageNumber++;
        // Reusing notification id 777 replaces the same notification; the final "Download
        // complete" notice uses it too.
        app.notificationBuilder.setProgress(messages.length, messageNumber, false);
        app.notificationBuilder.setContentText("Download in progress");
        app.notificationManager.notify(777, app.notificationBuilder.build());

        // These defaults survive when header reading stops early: an empty subject and "unknown"
        // sender.
        String in_subject = "";
        String in_subjectRaw = "";
        String in_senderName = "unknown";
        String in_senderAddress = "unknown";
        // a closed folder stops the download, any other header problem is skipped
        readHeaders:
        {
          // The labeled block lets a break skip the remaining header work while keeping the values
          // read so far.
          try {
            in_subjectRaw = message.getSubject();
          } catch (FolderClosedException e) {
            throw e;
          } catch (Throwable e) {
            break readHeaders;
          }
          String in_senderEmailRaw;
          try {
            // Only the first From address is used. An empty From array throws, which is caught
            // below.
            in_senderName = ((InternetAddress) message.getFrom()[0]).getPersonal();
            in_senderAddress = ((InternetAddress) message.getFrom()[0]).getAddress();
            // When there is no display name, the address stands in for it.
            if (in_senderName == null) {
              in_senderName = in_senderAddress;
            }
            in_senderEmailRaw = formatSender(in_senderName, in_senderAddress);
            in_subject = JsBridge.sanitizeFileName(in_subjectRaw, app);
          } catch (FolderClosedException e) {
            throw e;
          } catch (Throwable e) {
            // The subject is still sanitized so that file names can use it after a sender failure.
            in_subject = JsBridge.sanitizeFileName(in_subjectRaw, app);
            break readHeaders;
          }

          // making safe names
          try {
            in_senderName = JsBridge.sanitizeFileName(in_senderName, app);
            in_senderAddress = JsBridge.sanitizeFileName(in_senderAddress, app);
            JsBridge.collectRecipients(contactsDiskCache, in_senderEmailRaw, message);
            JsBridge.sanitizeFileName(in_senderEmailRaw, app);
          } catch (Throwable e) {
            // Other failures here are ignored. A closed folder propagates out of the loop and ends
            // the whole run before the contacts are written.
            if (e instanceof FolderClosedException) {
              throw (FolderClosedException) e;
            }
          }
        }

        // Both strings stay empty if the sent date is missing or cannot be formatted. fileDate has
        // no slashes or colons, so it can be used in file names and sorts by time.
        String fileDate = "";
        String dateReceived = "";
        try {
          final Date date = message.getSentDate();
          final DateFormat formatter = new SimpleDateFormat("yyyyMMdd+HHmm");
          final DateFormat formatter2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
          fileDate = formatter.format(date);
          dateReceived = formatter2.format(date);
        } catch (Throwable x) { }

        // These calls run before the ResourceStats figures are pushed to the page.
        JsBridge.readMemory(in_mActivity);
        JsBridge.readStorage(downloadDir);
        try {
          app.webView.loadUrl("javascript:dlStatus['ramLoadPercent']='" + ResourceStats.ramUsedPercent + "';");
          app.webView.loadUrl("javascript:dlStatus['freeG']='" + ResourceStats.freeStorageGb + "';");
        } catch (Throwable x) { }
        app.webView.loadUrl("javascript:dlStatus['email']='" + messageNumber + "';");
        app.webView.loadUrl("javascript:dlStatus['totalEmailsToProcess']='" + messages.length + "';");
        app.webView.loadUrl("javascript:dlStatus['attachment']='Looking for emails with attachment(s)...';");
        app.webView.loadUrl("javascript:dlStatus['dateReceived']='" + dateReceived + "';");
        app.webView.loadUrl("javascript:dlStatus['from']='" + escapeJs(in_senderName) + "';");
        app.webView.loadUrl("javascript:dlStatus['subject']='" + escapeJs(in_subject) + "';");
        app.webView.loadUrl("javascript:dlStatus['attachmentsDownloadedSoFar']='" + app.count + "';");
        // The failed count is shown in red once it is above zero.
        if (app.failedCount > 0) {
          app.webView.loadUrl("javascript:dlStatus['failedAttachmentsCount']='<span style=\"color : #f44336 ;\">" + app.failedCount + "</span>';");
        } else {
          app.webView.loadUrl("javascript:dlStatus['failedAttachmentsCount']='" + app.failedCount + "';");
        }
        app.webView.loadUrl("javascript:dlStatus['totalMBDownloaded']='" + app.totalSize + "';");
        app.webView.loadUrl("javascript:console.debug('loading dl template');");
        app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");

        // downloading attachments
        try {
          // A failure here counts as one failure for the message. It is appended to failureReport
          // and the error log, and the loop goes on.
          JsBridge.downloadAttachments(app, context, message, fileDate, dateReceived, in_senderName, in_senderAddress, in_subject, in_subjectRaw, in_mActivity, downloadDir);
        } catch (Throwable e) {
          app.failedCount++;
          try {
            app.webView.loadUrl("javascript:dlStatus['failedAttachmentsCount']='" + app.failedCount + "';");
            app.webView.loadUrl("javascript:console.debug('loading dl template');");
            app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
            final String s = "=================================== \r\nUNEXPECTED PROBLEM DOWNLOADING ATTACHMENTS\r\n       EMAIL DATE: "
                + dateReceived + "\r\n    EMAIL SUBJECT: " + in_subjectRaw + "\r\n      STACK TRACE: "
                + ExceptionUtils.getStackTrace(e);
            app.failureReport += s;
            App.writeErrorLog(s, app, context);
          } catch (Throwable x) {
          }
        }

        // downloading email html file
        if (app.settings.notifyOnFinish) {
          try {
            // extractBody only fills mailBody while it is null, so without this reset the previous
            // message's body would be saved again.
            mailBody = null;
            ImapDownloader.extractBody(message);
            final String in_userName = app.account.getUsername();
            final String safeUserName = JsBridge.sanitizeFileName(in_userName, app);
            final File coreFileFolder = new File(ImapDownloader.downloadDir, safeUserName);
            // HTML copies go to downloadDir/sanitized username/Emails.
            final File consolidationFolder = new File(coreFileFolder, ImapDownloader.SUBFOLDER);
            if (!consolidationFolder.exists()) {
              consolidationFolder.mkdirs();
            }
            // The file name is date, sender and subject joined by the separator. An existing file
            // is left untouched, so a rerun skips saved messages.
            final File downloadedFile = new File(consolidationFolder, fileDate + app.settings.separator + in_senderName + app.settings.separator + in_subject + ImapDownloader.HTML);
            if (!downloadedFile.exists()) {
              FileUtils.writeStringToFile(downloadedFile, mailBody, Charset.defaultCharset(), false);
            }
          } catch (Throwable x) {
            app.failedCount++;
            try {
              app.webView.loadUrl("javascript:dlStatus['failedAttachmentsCount']='" + app.failedCount + "';");
              app.webView.loadUrl("javascript:console.debug('loading dl template');");
              app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
              final String s = "=================================== \r\nFAILED TO DOWNLOAD EMAIL\r\n       EMAIL DATE: "
                  + dateReceived + "\r\n    EMAIL SUBJECT: " + in_subjectRaw + "\r\n      STACK TRACE: "
                  + ExceptionUtils.getStackTrace(x);
              app.failureReport += s;
              App.writeErrorLog(s, app, context);
            } catch (Throwable xx) {
            }
          }
        }
        // downloading original eml format file
        if (app.settings.autoStart && app.finished) {
          try {
            final String in_userName = app.account.getUsername();
            final String safeUserName = JsBridge.sanitizeFileName(in_userName, app);
            final File coreFileFolder = new File(ImapDownloader.downloadDir, safeUserName);
            // EML copies go to downloadDir/sanitized username/Eml.
            final File consolidationFolder = new File(coreFileFolder, ImapDownloader.SUBFOLDER_EML);
            if (!consolidationFolder.exists()) {
              consolidationFolder.mkdirs();
            }
            final File downloadedFile = new File(consolidationFolder, fileDate + app.settings.separator + in_senderName + app.settings.separator + in_subject + ImapDownloader.EML);
            if (!downloadedFile.exists()) {
              final FileOutputStream fos = new FileOutputStream(downloadedFile);
              try {
                // writeTo emits the full raw message; the finally block closes the stream even if
                // writing fails.
                message.writeTo(fos);
              } finally {
                fos.close();
              }
            }
          } catch (Throwable x) {
            app.failedCount++;
            try {
              app.webView.loadUrl("javascript:dlStatus['failedAttachmentsCount']='" + app.failedCount + "';");
              app.webView.loadUrl("javascript:console.debug('loading dl template');");
              app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
              final String s = "=================================== \r\nFAILED TO DOWNLOAD EML FILE\r\n       EMAIL DATE: "
                  + dateReceived + "\r\n    EMAIL SUBJECT: " + in_subjectRaw + "\r\n      STACK TRACE: "
                  + ExceptionUtils.getStackTrace(x);
              app.failureReport += s;
              App.writeErrorLog(s, app, context);
            } catch (Throwable xx) {
            }
          }
        }
      }

      // merge the collected contacts with the saved contacts file
      final String accountNameContacts = JsBridge.sanitizeFileName(app.account.getUsername(), app);
      final File accountFolder = new File(downloadDir, accountNameContacts);
      if (!accountFolder.exists()) {
        accountFolder.mkdirs();
      }
      // The contacts file lives in the account folder beside the Emails and Eml subfolders.
      final File contactsDiskCacheFile = new File(accountFolder, ImapDownloader.CONTACTS_TXT);
      if (contactsDiskCacheFile.exists()) {
        final String contents = FileUtils.readFileToString(contactsDiskCacheFile, Charset.defaultCharset());
        // Lines are split on "\r\n", matching how the file is written. String.split drops trailing
        // empty strings, so no blank key is added. Example: a file holding "b" and "a", plus
        // collected "a" and "c", is rewritten as a, b, c.
        final String[] lines = contents.split("\r\n");
        for (String email : lines) {
          contactsDiskCache.put(email, "");
        }
      }
      String contactsDiskCacheStr = "";
      for (String email : contactsDiskCache.keySet()) {
        contactsDiskCacheStr += email + "\r\n";
      }
      // The file is overwritten with the merged, sorted set rather than appended to.
      FileUtils.writeStringToFile(contactsDiskCacheFile, contactsDiskCacheStr, Charset.defaultCharset(), false);

      try {
        // DONE is shown only on a normal finish; a cancelled run keeps the DISCONNECTED status set
        // in the loop.
        if (!app.cancelled) {
          app.webView.loadUrl("javascript:dlStatus['status']='<span style=\"color : #4CAF50;\">DONE!</span>';");
        }
        app.webView.loadUrl("javascript:dlStatus['indeterminate']='';");
        app.webView.loadUrl("javascript:dlStatus['attachment']='';");
        app.webView.loadUrl("javascript:console.debug('loading dl template');");
        app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
        app.webView.scrollTo(0, 0);
      } catch (Throwable x) {
      }

      // offer the upgrade
      if (!app.cancelled && !app.stopped) {
        try {
          pendingTask = new BuyDialogTask(context, app, in_mActivity, handler);
          handler.post(pendingTask);
        } catch (Throwable x) {
          ErrorHandler.logError(context, "problem", handler, 1, ImapDownloader.logTag, x);
        }
      }

      if (!app.cancelled) {
        // A 200 ms vibration marks only a download that was not cancelled.
        ErrorHandler.vibrate(context, 200);
      }
      // stop any further processing
      app.cancelled = true;
      ErrorHandler.closeMailStores(app);

      // Tapping the completion notification opens MainActivity; using id 777 replaces the progress
      // notification.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
      final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      builder.setContentTitle("Downloader").setContentText("Download complete").setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent);
      app.notificationManager.notify(777, builder.build());
      App.writeLog(ImapDownloader.DOWNLOAD_COMPLETE, app, context);
    } catch (Throwable t) {
      // Any throwable, checked or not, leaves as itself, so callers see the original type, such as
      // the invalid-folder Error.
      throw ImapDownloader.<RuntimeException>sneakyThrow(t);
    }
  }

  /**
   * The prompt currently shown; set by the prompt tasks and dismissed by their listeners.
   */
  static AlertDialog dialog;
  /**
   * Holds the last task posted to the handler.
   */
  private static Runnable pendingTask;

  /**
   * Filled by extractBody and read by the HTML save step for the current message.
   */
  private static String mailBody;
  /**
   * Empty while waiting. The dialog listeners on the handler's thread set it to "OK" or "cancel",
   * and the worker's wait loops read it.
   */
  static String dialogResult;
  static String folderName;
  static String password;
  private static File downloadDir;
  /**
   * Searches depth-first for the first text part and casts its content to a String. Parts of a
   * multipart are searched in order, stopping once a body is found. Example: a multipart holding
   * text/plain then text/html yields the plain text. Parts of other types leave mailBody
   * unchanged.
   */
  private static void extractBody(Part p) throws MessagingException,
      IOException {
    if (mailBody == null) {
      if (p.isMimeType("text/*")) {
        mailBody = (String) p.getContent();
      } else if (p.isMimeType("multipart/*")) {
        Multipart multi = (Multipart) p.getContent();
        for (int i = 0; i < multi.getCount(); i++) {
        	extractBody(multi.getBodyPart(i));
        	if (mailBody != null) {
        		break;
          	}
        }
      } else {
      	p.getContentType();
      }
      p.getContentType();
    }
  }

  // escapes a value for use inside a single-quoted JavaScript string
  private static String escapeJs(String value) {
    // A null value passes through, and the string concatenation then puts the word null in the
    // script.
    if (value == null) {
      return null;
    }
    // Backslashes are doubled first so the later escapes are not doubled again. Example: O'Brien
    // becomes O\'Brien. A % is written as \x25, which gives the same character without a literal %
    // in the javascript: URL.
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("%", "\\x25");
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased, so the original
    // throwable is thrown unchanged. The return type lets the caller write throw, which ends that
    // code path.
    throw (T) thrown;
  }

  /**
   * The tag the dialog tasks and listeners pass to ErrorHandler.logError.
   */
  static String logTag = "DownloaderTag";
  /**
   * Names of the per-account subfolders, file extensions and the log line written at the end of a
   * run.
   */
  private final static String SUBFOLDER = "Emails";
  private final static String CONTACTS_TXT = "Contacts.txt";
  private final static String HTML = ".html";
  private final static String EML = ".eml";
  private final static String SUBFOLDER_EML = "Eml";
  private final static String DOWNLOAD_COMPLETE = "DOWNLOAD COMPLETE";

}
