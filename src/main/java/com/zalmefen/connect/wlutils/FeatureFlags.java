/*
 * Fixed build-time switches for optional features. Twenty-four letter-named constants hold the
 * actual true or false values. The descriptive constants below take those values in alphabetical
 * order, Alpha through Whiskey, so changing one letter's value changes the matching feature.
 */
package com.zalmefen.connect.wlutils;

public final class FeatureFlags {

    /**
     * Being boxed Boolean rather than boolean, these are not compile-time constants, so the named
     * flags below copy them at class initialisation and must stay declared after them.
     */
    public static final Boolean flagAlpha = true;
    public static final Boolean flagBravo = false;
    public static final Boolean flagCharlie = true;
    public static final Boolean flagDelta = false;
    public static final Boolean flagEcho = false;
    public static final Boolean flagFoxtrot = false;
    public static final Boolean flagGolf = false;
    public static final Boolean flagHotel = false;
    public static final Boolean flagIndia = false;
    public static final Boolean flagJuliett = false;
    public static final Boolean flagKilo = true;
    public static final Boolean flagLima = false;
    public static final Boolean flagMike = true;
    public static final Boolean flagNovember = true;
    public static final Boolean flagOscar = true;
    public static final Boolean flagPapa = true;
    public static final Boolean flagQuebec = false;
    public static final Boolean flagRomeo = true;
    public static final Boolean flagSierra = true;
    public static final Boolean flagTango = false;
    public static final Boolean flagUniform = false;
    public static final Boolean flagVictor = false;
    public static final Boolean flagWhiskey = true;
    public static final Boolean flagXray = true;

    /**
     * Each name reads the letter flag at the same position in the list; flagXray, the
     * twenty-fourth, has no named counterpart.
     */
    public static final Boolean appsFlyerEnabled = flagAlpha;
    public static final Boolean branchEnabled = flagBravo;
    public static final Boolean brazeEnabled = flagCharlie;
    public static final Boolean captchaVerificationEnabled = flagDelta;
    public static final Boolean coverAutoSlideEnabled = flagEcho;
    public static final Boolean cuckooEnabled = flagFoxtrot;
    public static final Boolean demographicsActive = flagGolf;
    public static final Boolean demographicsEnabled = flagHotel;
    public static final Boolean demographicsFormCancelable = flagIndia;
    public static final Boolean engagementEnabled = flagJuliett;
    public static final Boolean extraSectionsEnabled = flagKilo;
    public static final Boolean failoverEnabled = flagLima;
    public static final Boolean firebaseEnabled = flagMike;
    /**
     * Phrased negatively, unlike the enabled-style names around it: true here stands for the
     * selection being turned off.
     */
    public static final Boolean genderSelectionDisabled = flagNovember;
    public static final Boolean getawaysEnabled = flagOscar;
    public static final Boolean gtmEnabled = flagPapa;
    public static final Boolean isEnabledAppboy = flagQuebec;
    public static final Boolean isOfflineSmiles = flagRomeo;
    public static final Boolean liveChatEnabled = flagSierra;
    public static final Boolean nonMuslimFilters = flagTango;
    public static final Boolean sslPinningEnabled = flagUniform;
    public static final Boolean tagManagerEnabled = flagVictor;
    public static final Boolean usingBranchActivation = flagWhiskey;
}
