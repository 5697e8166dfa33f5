package com.quanotra.lib.bcr.utils;

import android.content.Context;

import com.quanotra.bcr.lib.R;
import com.quanotra.lib.utils.McStrings;

import java.util.Locale;

/**
 * Holds the barcode type names shared with the scanner service.
 */
public class BARCODE {
    /**
     * Constant names are the wire format: get() matches the service's type string against them, so
     * renaming one makes that type decode as UNKNOWN.
     */
    public enum TYPE {
        // 1D
        UPC_EAN(R.string.upc_ean),                          // UPC/EAN:
        UPC_EAN13_E0(R.string.upc_ean13_e0),                // UPC/EAN_E0:Version_E (UPC/EAN)
        UPC_EAN13_E0_ADDON(R.string.upc_ean13_e0_addon),    // UPC/EAN Add-on:V_E Segment Ean Plus 5Digits(UPC/EAN)

        UPC_A(R.string.upc_a),                              // UPCA
        UPC_A_ADDON(R.string.upc_a_addon),                  // UPCA Add-on
        UPC_A_ADDON_2(R.string.upc_a_addon_2),              // UPCA Add-on: Ean Plus 2Digits
        UPC_A_ADDON_5(R.string.upc_a_addon_5),              // UPCA Add-on: Ean Plus 5Digits

        UPC_D(R.string.upc_d),                              // UPCD

        UPC_E(R.string.upc_e),                              // UPC-E
        UPC_E_ADDON(R.string.upc_e_addon),                  // UPC-E Add-on
        UPC_E_ADDON_2(R.string.upc_e_addon_2),              // UPC-E Add-on: Ean Plus 2Digits
        UPC_E_ADDON_5(R.string.upc_e_addon_5),              // UPC-E Add-on: Ean Plus 5Digits

        UPC(R.string.upc),                                  // All UPC
        UPC_ADDON_2(R.string.upc_addon_2),                  // All UPC Upc Plus  Ean Plus 2  Digits
        UPC_ADDON_5(R.string.upc_addon_5),                  // All UPC Upc Plus  Ean Plus 5  Digits

        UPC_E0(R.string.upc_e0),                            // UPC-E0 : UPC-E in CASE
        UPC_E0_ADDON_2(R.string.upc_e0_addon_2),            // UPC-E0 : UPC-E in CASE Add-on: Ean Plus 2Digits
        UPC_E0_ADDON_5(R.string.upc_e0_addon_5),            // UPC-E0 : UPC-E in CASE Add-on: Ean Plus 5Digits

        UPC_E1(R.string.upc_e1),                            // UPC-E1 : UPC-E in Single
        UPC_E1_ADDON_5(R.string.upc_e1_addon_5),            // UPC-E1  : UPC-E in Single  Add-on: Ean Plus 5Digits

        EAN(R.string.ean),                                  // ALL EAN
        EAN_13(R.string.ean_13),                            // EAN-13
        EAN_13_ADDON(R.string.ean_13_addon),                // EAN-13 Add-on
        EAN_13_ADDON_2(R.string.ean_13_addon_2),            // EAN-13 Add-on: Ean Plus 2Digits
        EAN_13_ADDON_5(R.string.ean_13_addon_5),            // EAN-13 Add-on: Ean Plus 5Digits

        EAN_8(R.string.ean_8),                              // EAN-8
        EAN_8_ADDON(R.string.ean_8_addon),                  // EAN-8 Add-on
        EAN_8_ADDON_2(R.string.ean_8_addon_2),              // EAN-8 Add-on: Ean Plus 2Digits
        EAN_8_ADDON_5(R.string.ean_8_addon_5),              // EAN-8 Add-on: Ean Plus 5Digits

        EAN_ADDON_2(R.string.ean_addon_2),                  // ALL EAN Ean Plus 2ADD-ON
        EAN_ADDON_5(R.string.ean_addon_5),                  // ALL EAN Ean Plus 5ADD-ON

        /**
         * The prefix digits are part of the name, so the service string must carry them exactly,
         * for example "EAN_PREFIX_378".
         */
        EAN_PREFIX_378(R.string.ean_prefix_378),            // EAN Prefix (378), Turns on EAN8 and EAN13
        EAN_PREFIX_434(R.string.ean_prefix_434),            // EAN Prefix (434), Turns on EAN8 and EAN13

        BOOKLAND(R.string.bookland),                        // Bookland
        ISSN(R.string.issn),                                // ISSN(International Standard Serial Number)
        ISBN(R.string.isbn),                                // ISBN(International Standard Book Numbers). inherited from EAN-13)
        ISMN(R.string.ismn),                                // ISMN(International Standard Music Numbering). (ISMN code begins with 977 and appear identical to EAN-13)
        SCANLET(R.string.scanlet),                          // Scanlet (Scan-Code)
        CUECODE(R.string.cuecode),                          // CueCode
        COUPON_CODE(R.string.coupon_code),                  // Coupon Code

        CODE_39(R.string.code_39),                          // Code 39:(3 of 9 Global Standard and Simplified Code)
        CODE_39_FULL_ASCII(R.string.code_39_full_ascii),    // Code 39 Full ASCII
        CODE_32(R.string.code_32),                          // Code 39 C32
        IT_PHARM(R.string.it_pharm),                        // IT PHARM
        PHARMACODE(R.string.pharmacode),                    // Pharmacode (Laetus code)
        TRIOPTIC(R.string.trioptic),                        // TRIOPTIC Code (Trioptic code)

        CODABAR(R.string.codabar),                          // Codabar
        CODABAR_ABC(R.string.codabar_abc),                  // ABC-Codabar
        CODABAR_CX(R.string.codabar_cx),                    // CX-Codabar
        /**
         * Shares Codabar's label, so name() gives the same text for both.
         */
        NW_7(R.string.codabar),                        //  NW-7 (inherits Codabar)

        CODE_2OF5(R.string.code_2of5),                      // Code 2 of 5:(Standard 2 of 5)
        INDUSTRIAL_2OF5(R.string.industrial_2of5),          // Industrial 2 of 5
        DISCRETE_2OF5(R.string.discrete_2of5),              // Discrete 2-of-5
        S_CODE(R.string.s_code),                            // S-CODE
        MATRIX_2OF5(R.string.matrix_2of5),                  // Matrix 2-of-5
        MATRIX_POST(R.string.matrix_post),                  // Matrix Post
        MATRIX_3OF5(R.string.matrix_3of5),                  // Matrix 3-of-5
        NEC_2OF5(R.string.nec_2of5),                        // NEC 2 of 5

        CHINESE_POST(R.string.chinese_post),                // Chinese Post
        KOREAN_POST(R.string.korean_post),                  // Korean Post

        US_POSTNET(R.string.us_postnet),                    // US Postnet
        US_PLANET(R.string.us_planet),                      // US Planet            uses BCC check digit

        UK_POSTAL(R.string.uk_postal),                      // UK Postal
        POSTAL_4I(R.string.postal_4i),                      // Postal 4i (Post 4i/TK Post 4i )
        CANADIAN_POSTAL(R.string.canadian_postal),          // Canadian Postal
        JAPANESE_POSTAL(R.string.japanese_postal),          // Japanese Postal
        AUSTRALIAN_POSTAL(R.string.australian_postal),      // Australian Postal
        BRITISH_POSTAL(R.string.british_postal),            // British Postal(Royal Mail Code)
        ROYAL_MAIL(R.string.royal_mail),                    // Royal Mail
        KIX_CODE(R.string.kix_code),                        // KIX                  (KIX CODE)
        INTELLIGENT_MAIL(R.string.intelligent_mail),        // Intelligent Mail     (One Code) (USPS4CB code get converted to Intelligent mail)
        INFO_MAIL(R.string.info_mail),                      // Info Mail (Mailmark) (Royal Mail 4 state)
        ONE_CODE(R.string.one_code),                        // One Code             (Royal Mail 4 state)
        USPS_4CB(R.string.usps_4cb),                        // USPS 4CB
        UPU_4STATE(R.string.upu_4state),                    // UPU 4 State
        UPU_FICS_POSTAL(R.string.upu_fics_postal),          // UPU FICS Postal
        UPU_ID_TAG_POSTAL(R.string.upu_id_tag_postal),      // UPU Id Tag Postal

        INTERLEAVED_2OF5(R.string.interleaved_2of5),        // Interleaved Code 2 of 5 (ITF Code)
        IATA(R.string.iata),                                // Iata
        MSI_PLESSEY(R.string.msi_plessey),                  // MSI PLESSEY
        TELEPEN(R.string.telepen),                          // TELEPEN
        UK_PLESSEY(R.string.uk_plessey),                    // UK Plessey
        POSI_CODE(R.string.posi_code),                      // Posicode

        CODE_128(R.string.code_128),                        // Code 128
        GS1_128(R.string.gs1_128),                          // GS1-128(inherits Code 128)
        EAN_128(R.string.ean_128),                          // EAN 128 - Pharmacy Code
        ISBT_128(R.string.isbt_128),                        // ISBT 128
        ISBT_128_CON(R.string.isbt_128_con),                // ISBT 128 Concatenated
        CODE_93(R.string.code_93),                          // Code 93
        CODE_93I(R.string.code_93i),                        // Code 93i
        CODE_11(R.string.code_11),                          // Code 11
        CODE_11_ONE_CHECKDIGIT(R.string.code_11_one_checkdigit),    // Code 11  with 1 checkdigit
        CODE_11_TWO_CHECKDIGITS(R.string.code_11_two_checkdigits),  // Code 11  with 2 checkdigits

        // high density 1D (9)
        CODE_16K(R.string.code_16k),                        // Code 16K
        CODE_49(R.string.code_49),                          // Code 49
        GS1_DATABAR(R.string.gs1_databar),                  // GS1 DataBar (RSS-14)
        GS1_DATABAR_LIMITED(R.string.gs1_databar_limited),  // GS1 DataBar Limited (RSS Limited)
        GS1_DATABAR_EXPANDED(R.string.gs1_databar_expanded),// GS1 DataBar Expanded (RSS Expanded)
        GS1_DATABAR_14(R.string.gs1_databar_14),            // GS1 DataBar DataBar-14 (RSS-14 Truncated)
        GS1_DATABAR_COUPON(R.string.gs1_databar_coupon),    // GS1 DataBar Coupon Code
        CODABLOCK_A(R.string.codablock_a),                  // Codablock A
        CODABLOCK_F(R.string.codablock_f),                  // Codablock F
        // 2D
        DATA_MATRIX(R.string.data_matrix),                  // Data Matrix
        DATA_MATRIX_ECC140(R.string.data_matrix_ecc140),    // Data Matrix ECC 140
        DATA_MATRIX_ECC200(R.string.data_matrix_ecc200),    // Data Matrix ECC 200
        AZTEC(R.string.aztec),                              // Aztec (USPS Confirm)
        AZTEC_RUNES(R.string.aztec_runes),                  // Aztec Runes (Pharmaceutical Product Code)
        CHINESE_SENSIBLE(R.string.chinese_sensible),        // Chinese Sensible
        COMPOSITE(R.string.composite),                      // Composite
        COMPOSITE_CC_A(R.string.composite_cc_a),            // Composite - CC_A (2Dcomponent of EAN Reduced Space Symbology [RSS14]). HIBC is not supported.
        COMPOSITE_CC_B(R.string.composite_cc_b),            // Composite - CC_B (2Dcomponent of EAN Reduced Space Symbology [RSS14]). HIBC is not supported.
        COMPOSITE_CC_C(R.string.composite_cc_c),            // Composite - CC_C (2Dcomponent of EAN Reduced Space Symbology [RSS14]). HIBC is not supported.
        COMPOSITE_CC_AB(R.string.composite_cc_ab),          // Composite CC-AB
        TLC_39(R.string.tlc_39),                            // TLC 39  (EAN composite)
        COMPOSITE_TLC_39(R.string.composite_tlc_39),        // Composite TLC_39
        COMPOSITE_CODE_A(R.string.composite_code_a),        // Composite Code_A = Composite  CC_A (2D component of EAN Composite Symbology
        COMPOSITE_CODE_B(R.string.composite_code_b),        // Composite Code_B = Composite  CC_B (2D component of EAN Composite Symbology
        COMPOSITE_CODE_C(R.string.composite_code_c),        // Composite Code_C = GS1+  CC_C (2D component of EAN Composite Symbology

        CCA_EAN128(R.string.cca_ean128),                    // CCA EAN128
        CCA_EAN13(R.string.cca_ean13),                      // CCA EAN13
        CCA_EAN8(R.string.cca_ean8),                        // CCA EAN8
        /**
         * Same label comment as CCA_RSS_EXP but a separate constant; the two match different type
         * strings from the service.
         */
        CCA_GS1_DATABAR_EXPANDED(R.string.cca_gs1_databar_expanded),    // CCA RSS EXP=CCA: GS1DatabarExpanded
        CCA_GS1_DATABAR_LIMITED(R.string.cca_gs1_databar_limited),      // CCA RSS LTD=CCA_GS1_Databar Limited
        CCA_GS1_DATABAR_14(R.string.cca_gs1_databar_14),    // CCA RSS14=CCA_GS1_Databar_14

        CCA_RSS_EXP(R.string.cca_rss_exp),                  // CCA RSS EXP=CCA: GS1DatabarExpanded
        CCA_RSS_LTD(R.string.cca_rss_ltd),                  // CCA RSS LTD=CCA:GS1_Databar Limited
        CCA_RSS14(R.string.cca_rss14),                      // CCA RSS14=CCA:GS1_Databar_14
        CCA_UPC_A(R.string.cca_upca),                       // CCA upca
        CCA_UPC_E(R.string.cca_upce),                       // CCA upce

        CCB_EAN128(R.string.ccb_ean128),                    // CCB EAN128
        CCB_EAN13(R.string.ccb_ean13),                      // CCB EAN13
        CCB_EAN8(R.string.ccb_ean8),                        // CCB EAN8
        CCB_RSS_EXP(R.string.ccb_rss_exp),                  // CCB RSS EXP=CCB: GS1DatabarExpanded
        CCB_RSS_LTD(R.string.ccb_rss_ltd),                  // CCB RSS LTD=CCB:GS1_Databar Limited
        CCB_RSS14(R.string.ccb_rss14),                      // CCB RSS14=CCB:GS1_Databar_14
        CCB_UPCA(R.string.ccb_upca),                        // CCB UPCA
        CCB_UPCE(R.string.ccb_upce),                        // CCB UPCE
        /**
         * Same label comment as CCB_RSS_EXP but a separate constant matched by its own type
         * string.
         */
        CCB_GS1_DATABAR_EXPANDED(R.string.ccb_gs1_databar_expanded),    // CCB RSS EXP=CCB: GS1DatabarExpanded
        CCB_GS1_DATABAR_LIMITED(R.string.ccb_gs1_databar_limited),      // CCB RSS LTD=CCB:GS1_Databar Limited
        CCB_GS1_DATABAR_14(R.string.ccb_gs1_databar_14),    // CCB RSS14=CCB:GS1_Databar_14

        CCC_EAN128(R.string.ccc_ean128),                    // CCC CC_C (2D component of EAN Composite Symbology)

        QR_CODE(R.string.qr_code),                          // QR Code
        MICRO_QR(R.string.micro_qr),                        // MicroQR
        MACRO_QR(R.string.macro_qr),                        // Macro QR Code
        MAXICODE(R.string.maxicode),                        // Maxicode
        PDF417(R.string.pdf417),                            // PDF 417
        MICRO_PDF(R.string.micro_pdf),                      // MicroPDF
        MICRO_PDF_CCA(R.string.micro_pdf_cca),              // MicroPDF CCA (Micro PDF417 component of CCA [Composite Symbology])
        MACRO_PDF(R.string.macro_pdf),                      // MacroPDF
        MACRO_MICRO_PDF(R.string.macro_micro_pdf),          // MacroMicroPDF = MacroPDF (Independent symbol)
        GO_CODE(R.string.go_code),                          // GoCode
        OCR(R.string.ocr),                                  // OCR
        SIGNATURE_CAPTURE(R.string.signaure_capture),       // Signature Capture
        // virtual type, all barcode, except upc/ean add-on code.)
        ALL_EXCLUDE_ADDON(R.string.all_exclude_addon),
        // all 1D code.
        ALL_1D(R.string.all_1d),
        // all 2D code.
        ALL_2D(R.string.all_2d),
        // all code reader.
        ALL(R.string.all),
        // default none.
        UNKNOWN(-1);

        /**
         * A string resource id, or -1 for UNKNOWN alone.
         */
        public int resId;

        TYPE(int resId) {
            this.resId = resId;
        }

        /**
         * Returns null for UNKNOWN; every other constant resolves through the given context's
         * resources.
         */
        public String name(Context context) {
            return resId < 0 ? null : context.getString(resId);
        }

        /**
         * Accepts any case and surrounding spaces, so " qr_code " gives QR_CODE; null, empty and
         * unmatched input all give UNKNOWN.
         */
        public static TYPE get(String type) {
            // Trimmed and uppercased before the empty check, so input of only spaces also counts
            // as empty.
            if (null != type) type = type.trim().toUpperCase(Locale.ROOT);

            if (McStrings.isNullOrEmpty(type)) {
                return TYPE.UNKNOWN;
            }

            try {
                // valueOf throws on names with no constant; that is caught and turned into
                // UNKNOWN.
                return TYPE.valueOf(type);
            } catch (IllegalArgumentException ignored) {}

            return TYPE.UNKNOWN;
        }
    }
}
