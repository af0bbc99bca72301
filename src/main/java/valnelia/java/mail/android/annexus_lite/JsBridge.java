/*
 * Connects the WebView page to the app and saves the attachments of one mail message to local
 * storage. Methods marked @JavascriptInterface are the page's entry points and pass their calls on
 * to the AppActions instance given at construction. downloadAttachments walks a multipart
 * message's parts and filters them by guessed type and the app's flags. It checks free RAM and
 * storage through readMemory and readStorage, then streams each kept part into a per-account
 * folder under a temporary name before renaming it. Progress and failures go back to the page as
 * javascript: URLs that set dlStatus entries and call loadDlTemplate, and the counters live on the
 * shared App object.
 */
package valnelia.java.mail.android.annexus_lite;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.james.mime4j.codec.DecoderUtil;

import com.solrorio.common.ErrorHandler;

class JsBridge {

  static String text_A, text_B, text_C, text_D, text_E, text_F, text_G, text_H, text_I, text_J, text_K, text_L, text_M,
          text_N, text_O, text_P, text_Q, text_R, text_S, text_T, text_U, text_V, text_W, text_X, text_Y, text_Z, text_a,
          text_b, text_c, text_d2, text_e2, text_f2, text_g, text_h, text_i, text_j, text_k, text_l, text_m, text_n,
          text_o, text_p, text_q, text_r, text_s, text_t, text_u, text_v, text_w, text_x, text_y, text_z, text_aa,
          text_ab, text_ac, text_ad, text_ae, text_af, text_ag, text_ah, text_ai, text_aj, text_ak, text_al, text_am,
          text_an, text_ao, text_ap, text_aq, text_ar, text_as, text_at, text_au, text_av, text_aw, text_ax, text_ay,
          text_az, text_aA, text_aB, text_aC, text_aD, text_aE, text_aF, text_aG, text_aH, text_aI, text_aJ, text_aK,
          text_aL;


  AppActions appActions;
  JsBridge(AppActions appActions) {
    this.appActions = appActions;
  }

  /**
   * Asks the ActivityManager for total and available RAM and computes the used share as a
   * percentage with two decimals; for example, 4000 total and 1000 available give (3000*100)/4000
   * = 75.00. The results are written to ResourceStats' static fields, so the returned object holds
   * nothing of its own and callers read ResourceStats directly. Any failure is swallowed and
   * leaves the earlier values in place, which are -1 at first. availableRam is set before the
   * division, so it is still updated when a zero total makes the percentage throw.
   */
  static final ResourceStats readMemory(MainActivity activity) {
    ResourceStats resourceStats = new ResourceStats();
    try {
      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
      ((ActivityManager) activity.getSystemService(
              Context.ACTIVITY_SERVICE
      )).getMemoryInfo(mi);
      BigDecimal total = new BigDecimal(mi.totalMem);
      resourceStats.availableRam = new BigDecimal(mi.availMem);
      resourceStats.ramUsedPercent =
              total.subtract(resourceStats.availableRam).multiply(
                      new BigDecimal(100)
              ).divide(total, 2, RoundingMode.HALF_DOWN);
    } catch (Throwable e) {}
    return resourceStats;
  }
  /**
   * Uses StatFs on the given directory. Free bytes are available blocks times block size, and the
   * gigabyte figure divides by 1024 three times, rounding to two decimals at each step. For
   * example, 1,000,000 blocks of 4096 bytes are 4,096,000,000 bytes, 4,000,000.00 kB, 3906.25 MB
   * and 3.81 GB. As in readMemory, the values land in ResourceStats' static fields and errors are
   * swallowed.
   */
  static final ResourceStats readStorage(File dir) {
    ResourceStats resourceStats = new ResourceStats();
    try {
      StatFs ss = new StatFs(dir.getPath());
      BigDecimal availableBlocks = new BigDecimal(ss.getAvailableBlocksLong());
      BigDecimal blockSize = new BigDecimal(ss.getBlockSizeLong());
      resourceStats.freeStorageBytes = availableBlocks.multiply(blockSize);
      resourceStats.freeStorageGb =
              availableBlocks.multiply(blockSize).divide(
                      new BigDecimal(1024), 2, RoundingMode.HALF_DOWN
              ).divide(
                      new BigDecimal(1024), 2, RoundingMode.HALF_DOWN
              ).divide(
                      new BigDecimal(1024), 2, RoundingMode.HALF_DOWN
              );
    } catch (Throwable e) {}
    return resourceStats;
  }
  /**
   * Turns every Unicode "other" character (\p{C}, such as control and format characters) and every
   * character in the bracket list into '+', so "a/b:c?.pdf" becomes "a+b+c+.pdf". A null name
   * yields "" without touching app. When the overwrite setting is on, each character of the
   * configured separator also becomes '+', so the name inserted into the template contains no
   * separator characters.
   */
  static final String sanitizeFileName(String attName, App app) {
    String fileName = (attName == null) ? "" :
            attName.replaceAll("\\p{C}", "+").replaceAll("[\"<>:\\\\/|#?*,'`]", "+");
    if (attName != null && app.settings.overwrite)
      fileName =
              fileName.replaceAll("[" + Pattern.quote(app.settings.separator) + "]", "+")
                      .replaceAll("[*]", "+");
    return fileName;
  }
  /**
   * Records one failed attachment. The failure count is raised before the try block, so it is
   * counted even if updating the page or writing the log throws. The new count is pushed into
   * dlStatus and the template is re-rendered. Then a block with the attachment name, message date,
   * subject and stack trace is appended to app.failureReport and written through
   * App.writeErrorLog.
   */
  private static void reportFailedAttachment(final App app, Context context, String attName, String date, String subject, Throwable t) {
    app.failedCount++;
    try {
      app.webView.loadUrl("javascript:dlStatus['failedAttachmentsCount']='" + app.failedCount + "';");
      app.webView.loadUrl("javascript:console.debug('loading dl template');");
      app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
      String str = "=================================== \r\n" +
              "FAILED ATTACHMENT: " + attName + "\r\n" +
              "       EMAIL DATE: " + date + "\r\n" +
              "    EMAIL SUBJECT: " + subject + "\r\n" +
              "      STACK TRACE: " + ExceptionUtils.getStackTrace(t);
      app.failureReport += str;
      App.writeErrorLog(str, app, context);
    } catch (Throwable t_inner) {}
  }
  /**
   * Saves the qualifying attachments of one message under dataDir/<sanitized account
   * username>/Attachments, with images in an Annexus-Pictures subfolder; messages that are not
   * multipart are left untouched. Each body part runs in its own try block, so a failure is
   * reported and the loop moves on. app.cancelled is checked both in the loop condition and in the
   * copy loop.
   */
  static final void downloadAttachments(final App app, Context context,
                                        Message msg,
                                        String fileDate, String date, String senderName, String senderAddress,
                                        String fileSubject, String subject,
                                        MainActivity activity,
                                        File dataDir) throws IOException, MessagingException {
    // These values are put into the name template with String.replace, which throws on a null
    // replacement, so nulls become empty strings.
    if (fileDate == null) fileDate = "";
    if (senderName == null) senderName = "";
    if (senderAddress == null) senderAddress = "";
    if (fileSubject == null) fileSubject = "";
    if (msg.isMimeType("multipart/*")) {
      Object o = msg.getContent();
      if ((o instanceof Multipart)) {
        Multipart multipart = (Multipart) o;
        int count = multipart.getCount();
        for (int j = 0; j < count && !app.cancelled; j++) {
          String ceh;
          long maxMemStorageForTheFile;
          InputStream is;
          String attName = "";
          File file;
          try {
            // The part's content is read from the mail folder, so a closed folder is reopened
            // read-only before each part.
            if (!app.folder.isOpen())
              app.folder.open(Folder.READ_ONLY);
            Part mbp = multipart.getBodyPart(j);
            // Parts with no file name are skipped, and names in encoded-word form are decoded with
            // the default charset.
            if (mbp.getFileName() != null) {
              attName = DecoderUtil.decodeEncodedWords(mbp.getFileName(), Charset.defaultCharset());
            } else {
              continue;
            }
            // The type is guessed from the file extension alone and is null when the extension is
            // not recognised.
            String type = URLConnection.guessContentTypeFromName(attName);
            boolean shouldCompress = ErrorHandler.isImage(type);
            boolean shouldNotCompress = ErrorHandler.isWordDocument(type);
            boolean stopped = app.stopped;
            String fileName = sanitizeFileName(attName.equals("") ? "attachmentWithoutName" : attName, app);
            // With overwrite on, the template gives the file name. '*' becomes the separator
            // first, then the tokens are filled in. For example, the template
            // "SENDERNAME*ATTACHMENT" with separator "-", sender name "Sales" and attachment
            // "a.pdf" gives "Sales-a.pdf".
            if (app.settings.overwrite)
              fileName =
                      app.settings.nameTemplate.replace("*", app.settings.separator).replace("DATE", fileDate)
                              .replace("SENDERNAME", senderName).replace("SENDERADDRESS", senderAddress)
                              .replace("ATTACHMENT", fileName).replace("SUBJECT", fileSubject);
            // Sizes are rounded to two decimals, so 1,572,864 bytes are 1536.00 kB and 1.50 MB.
            // Parts under 1024 kB are shown in kB and larger ones in MB, and the MB value is what
            // gets added to app.totalSize.
            BigDecimal size = new BigDecimal(mbp.getSize());
            BigDecimal kB = size.divide(new BigDecimal(1024), 2, RoundingMode.HALF_DOWN);
            BigDecimal mB = kB.divide(new BigDecimal(1024), 2, RoundingMode.HALF_DOWN);
            // the attachment name comes from the message, so it is escaped before going into script
            String shownName = StringEscapeUtils.escapeEcmaScript(attName);
            if (kB.longValue() < 1024) {
              app.webView.loadUrl("javascript:dlStatus['attachment']='" + shownName + " " + kB + "Kb';");
            } else {
              app.webView.loadUrl("javascript:dlStatus['attachment']='" + shownName + " " + mB + "Mb';");
            }
            app.webView.loadUrl("javascript:console.debug('loading dl template');");
            app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
            // A part of known type is kept only if it is an image, a word document or app.stopped
            // is set, and images are dropped when compression is on. A part of unknown type is
            // kept only when app.stopped is set. The progress line above has already been shown,
            // even for parts skipped here.
            if (type != null) {
              if ((shouldCompress) || (shouldNotCompress) || (stopped)) {
                if (ErrorHandler.isImage(type) && app.settings.compress)
                  continue;
                ceh = attName + " " + type;
              } else {
                continue;
              }
            } else if (stopped) {
              ceh = attName + " " + type;
            } else {
              continue;
            }
            // Both calls refresh ResourceStats' static fields; the returned objects are ignored
            // because the fields are static.
            readMemory(activity);
            readStorage(dataDir);
            // A part needs twice its size in both free RAM and free storage, so a 10 MB attachment
            // needs 20 MB of each. The check is skipped while either figure is still -1.
            maxMemStorageForTheFile = size.multiply(new BigDecimal(2)).longValue();
            if (
                    ResourceStats.availableRam.longValue() > -1
                            &&
                            ResourceStats.freeStorageBytes.longValue() > -1
            ) {
              if (
                      ResourceStats.availableRam.longValue() < maxMemStorageForTheFile
              ) {
                reportFailedAttachment(app, context, attName, date, subject, new Error("NO RAM AVAILABLE"));
                continue;
              }
              if (
                      ResourceStats.freeStorageBytes.longValue() < maxMemStorageForTheFile
              ) {
                reportFailedAttachment(app, context, attName, date, subject, new Error("NO STORAGE AVAILABLE"));
                continue;
              }
            }
            is = mbp.getInputStream();
            // The username is sanitized like a file name before being used as a directory, and
            // mkdirs creates the whole chain on first use.
            String accountDir = sanitizeFileName(app.account.getUsername(), app);
            file = (new File((new File(dataDir, accountDir)), "Attachments"));
            if (shouldCompress)
              file = new File(file, "Annexus-Pictures");
            if (!file.exists())
              file.mkdirs();
            FileOutputStream os;
            File workingFile;
            File newFile;
            // Data goes into a DOWNLOADINPROGRESS.-prefixed file and gets the final name only by
            // the rename below. If the final file already exists, the part is skipped and its
            // stream closed, so repeated runs do not fetch it again.
            workingFile = new File(file, "DOWNLOADINPROGRESS." + fileName);
            newFile = new File(file, fileName);
            if (!newFile.exists()) {
              os = new FileOutputStream(workingFile, false);
            } else {
              is.close();
              continue;
            }
            try {
              byte[] buf = new byte[4096];
              int b;
              // The copy stops early on cancel, and 4096-byte chunks keep memory use flat whatever
              // the attachment size.
              while (!app.cancelled && (b = is.read(buf)) != -1) {
                os.write(buf, 0, b);
              }
            } finally {
              // Each close has its own catch, so one failure does not stop the others. When
              // cancelled, the rename is skipped, which leaves the partial working file and no
              // final file; the check below then skips the part without counting it.
              try {
                os.flush();
              } catch (Throwable t) {}
              try {
                os.close();
              } catch (Throwable t) {}
              try {
                is.close();
              } catch (Throwable t) {}
              if (!app.cancelled)
                workingFile.renameTo(newFile);
            }
            if (!newFile.exists())
              continue;
            // Counters change only for parts that ended up as a final file, and are then pushed to
            // the page before the template is re-rendered.
            app.count++;
            app.totalSize = app.totalSize.add(mB);
            app.webView.loadUrl("javascript:dlStatus['attachmentsDownloadedSoFar']='" + app.count + "';");
            app.webView.loadUrl("javascript:dlStatus['totalMBDownloaded']='" + app.totalSize + "';");
            app.webView.loadUrl("javascript:console.debug('loading dl template');");
            app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
          } catch (Throwable t) {
            reportFailedAttachment(app, context, attName, date, subject, t);
          }
        }
      }
    }
  }
  /**
   * Fills m as a set of names: the account name and every TO, CC and BCC recipient, formatted by
   * ImapDownloader.formatSender from the personal name and address, become keys with an empty
   * value, so repeats merge into one entry. Recipient types with no entries return null and are
   * skipped, and each address is cast to InternetAddress.
   */
  static final void collectRecipients(Map m, String accountName, Message msg) throws MessagingException {
    m.put(accountName, "");
    Message.RecipientType[] rts = {
            Message.RecipientType.TO, Message.RecipientType.CC, Message.RecipientType.BCC
    };
    for (Message.RecipientType rt: rts) {
      Address[] recipients = msg.getRecipients(rt);
      if (recipients != null)
        for (Address address: recipients)
          m.put(
                  ImapDownloader.formatSender(((InternetAddress)address).getPersonal(),
                          ((InternetAddress)address).getAddress()), ""
          );
    }
  }

  @JavascriptInterface
  public void javaOpenAddGmail() {

    appActions.pickGoogleAccount();

  }
  @JavascriptInterface
  public void javaOpenAddIMAP() {

    appActions.showAddImapAccount();

  }
  @JavascriptInterface
  public void javaLoaded() {

    appActions.refreshWebPage();

  }
  @JavascriptInterface
  public void javaOpenSettings() {

    appActions.showSettings();

  }
  @JavascriptInterface
  public void javaOpenSetupChooser() {

    appActions.showSetupChooser();

  }
  @JavascriptInterface
  public void javaAbout() {

    appActions.showAboutDialog();

  }
  @JavascriptInterface
  public void javaBuy() {

    appActions.buyAttachmentTypes();

  }
  @JavascriptInterface
  public void javaBuyEml() {

    appActions.buyEml();

  }
  @JavascriptInterface
  public void javaOpenFileActivity() {

    appActions.openCurrentFolder();

  }
  @JavascriptInterface
  public void javaStop() {

    appActions.stop();

  }
  /**
   * The dates arrive from the page as strings and are passed on unparsed.
   */
  @JavascriptInterface
  public void javaGO(String username, String type, String startDate, String endDate) {

    appActions.prepareDownload(username, type, startDate, endDate);

  }
  @JavascriptInterface
  public void javaHardStop() {

    appActions.exitApp();

  }
  @JavascriptInterface
  public void javaShowFailedAttachments() {

    appActions.showFailedAttachments();

  }
  @JavascriptInterface
  public void javaShowLog() {

    appActions.showLogDialog();

  }
  @JavascriptInterface
  public void javaShowErrorLog() {

    appActions.showErrorLogDialog();

  }
  /**
   * Every value arrives as a string from the page form and is passed on as is for AppActions to
   * interpret.
   */
  @JavascriptInterface
  public void javaSaveSettings(
          String enabled, String path, String folderName, String overwrite,
          String nameTemplate, String separator, String compress, String notifyOnFinish,
          String autoStart, String cancelled, String retryCount, String debug) {

    appActions.saveSettings(enabled, path, folderName, overwrite, nameTemplate, separator,
            compress, notifyOnFinish, autoStart, cancelled, debug);

  }
  @JavascriptInterface
  public void javaLoadDefaultSettings() {

    appActions.loadDefaultSettings();

  }
  @JavascriptInterface
  public void javaToast(String text) {

    appActions.showMessage(text);

  }
  /**
   * The index is passed on as the string received from the page.
   */
  @JavascriptInterface
  public void javaViewFile(String index) {

    appActions.viewFile(index);

  }
  @JavascriptInterface
  public void javaUploadToDrive(String username, String type) {

    appActions.uploadToDrive(username);

  }
  @JavascriptInterface
  public void javaTest() {

    appActions.test();

  }
  @JavascriptInterface
  public void javaRemoveAccount(String username, String type) {

    appActions.removeAccount(username, type);

  }

  /**
   * The port and SSL flag arrive as strings and are passed on unconverted.
   */
  @JavascriptInterface
  public void javaSaveIMAPAccount(String username, String host, String port, String useSsl) {

    appActions.saveImapAccount(username, host, port, useSsl);

  }
  @JavascriptInterface
  public void javaHelp() {

    appActions.showHelp();

  }

  @JavascriptInterface
  public void javaAnalyzeThreats() {}
}
