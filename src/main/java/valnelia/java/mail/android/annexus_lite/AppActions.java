package valnelia.java.mail.android.annexus_lite;

// the calls the web pages make through JsBridge
interface AppActions {

    public void pickGoogleAccount();
    public void showAddImapAccount();
    public void refreshWebPage();
    public void showSettings();
    public void showSetupChooser();
    public void showAboutDialog();
    public void buyAttachmentTypes();
    public void buyEml();
    public void openCurrentFolder();
    public void stop();
    public void prepareDownload(String username, String type, String startDate, String endDate);
    public void exitApp();
    public void showFailedAttachments();
    public void showLogDialog();
    public void showErrorLogDialog();
    public void saveSettings(String enabled, String path, String folderName, String overwrite, String nameTemplate, String separator, String compress, String notifyOnFinish, String autoStart, String cancelled, String debug);
    public void loadDefaultSettings();
    public void showMessage(String message);
    public void viewFile(String i);
    public void uploadToDrive(String backupFileName);
    public void test();
    public void removeAccount(String username, String type);
    public void saveImapAccount(String username, String host, String port, String useSsl);
    public void showHelp();

}
