package com.solrorio.common;

// resource ids of the what's new / EULA dialog
public final class EulaResources {

    public EulaResources(int whatsNewText, int eulaText, int iconResId, int eulaButtonText, int openSourceButtonText,
                         int uninstallText, int openSourceText, int openSourceNotice, int okButtonText) {
        this.whatsNewText = whatsNewText;
        this.eulaText = eulaText;
        this.iconResId = iconResId;
        this.eulaButtonText = eulaButtonText;
        this.openSourceButtonText = openSourceButtonText;
        this.uninstallText = uninstallText;
        this.openSourceText = openSourceText;
        this.openSourceNotice = openSourceNotice;
        this.okButtonText = okButtonText;
    }

    int whatsNewText;
    int eulaText;
    int iconResId;
    int eulaButtonText;
    int openSourceButtonText;
    int uninstallText;
    int openSourceText;
    int openSourceNotice;
    int okButtonText;

}
