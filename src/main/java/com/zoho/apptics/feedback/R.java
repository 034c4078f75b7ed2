package com.zoho.apptics.feedback;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int appticsDrawable = 2130968657;
        public static final int appticsUri = 2130968668;
        public static final int arrowFillColor = 2130968671;
        public static final int feedbackAttachmentBg = 2130969402;
        public static final int feedbackAttachmentDeleteIconColor = 2130969403;
        public static final int feedbackAttachmentNameTextColor = 2130969404;
        public static final int feedbackAttachmentSizeTextColor = 2130969405;
        public static final int feedbackBottomBarColor = 2130969406;
        public static final int feedbackBottomBarIconColor = 2130969407;
        public static final int feedbackBottomBarIconSelectedStateColor = 2130969408;
        public static final int feedbackDividerColor = 2130969409;
        public static final int feedbackHintTextColor = 2130969410;
        public static final int feedbackLogsViewButtonColor = 2130969411;
        public static final int feedbackProgressIndicatorColor = 2130969412;
        public static final int feedbackProgressTrackColor = 2130969413;
        public static final int feedbackSpinnerArrowColor = 2130969414;
        public static final int feedbackSpinnerPopupBgColor = 2130969415;
        public static final int rectanglePaintColor = 2130970307;
        public static final int rectanglePaintStrokeWidth = 2130970308;
        public static final int scribblePaintColor = 2130970337;
        public static final int scribblePaintStrokeWidth = 2130970338;

        private attr() {
        }
    }

    public static final class color {
        public static final int appticsAttachmentBorderSolid = 2131099841;
        public static final int appticsAttachmentBorderStroke = 2131099842;
        public static final int appticsDarkerGray = 2131099846;
        public static final int appticsIconTint = 2131099847;
        public static final int appticsIconTintSelected = 2131099848;
        public static final int appticsTextColorPrimary = 2131099853;
        public static final int appticsTextColorSecondary = 2131099854;
        public static final int apptics_arrow_color = 2131099855;
        public static final int apptics_box_color = 2131099856;
        public static final int apptics_scribble_color = 2131099859;

        private color() {
        }
    }

    public static final class dimen {
        public static final int apptics_attachment_thumb_size = 2131165298;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int apptics_ic_arrow = 2131231038;
        public static final int apptics_ic_attachment = 2131231039;
        public static final int apptics_ic_back_arrow = 2131231040;
        public static final int apptics_ic_blur = 2131231041;
        public static final int apptics_ic_brush = 2131231042;
        public static final int apptics_ic_close = 2131231043;
        public static final int apptics_ic_done = 2131231044;
        public static final int apptics_ic_rectangle = 2131231045;
        public static final int apptics_ic_scribble = 2131231046;
        public static final int apptics_ic_send = 2131231047;
        public static final int apptics_ic_submit = 2131231048;
        public static final int feedback_notification_icon = 2131232290;
        public static final int ic_edit = 2131232566;
        public static final int ic_mask_disabled = 2131232785;
        public static final int za_attachment_border = 2131234103;

        private drawable() {
        }
    }

    public static final class id {
        public static final int arrow = 2131427853;
        public static final int attachmentHeader = 2131427897;
        public static final int attachmentIcon = 2131427898;
        public static final int attachmentItem = 2131427899;
        public static final int attachmentLayout = 2131427900;
        public static final int attachmentListItemLayout = 2131427901;
        public static final int attachmentMainTitle = 2131427902;
        public static final int attachmentSubTitle = 2131427903;
        public static final int attachments_list = 2131427928;
        public static final int blur = 2131428154;
        public static final int bottomBar = 2131428194;
        public static final int clear = 2131428528;
        public static final int closeIcon = 2131428548;
        public static final int diagnosisActivityListView = 2131429234;
        public static final int diagnosisFragmentLayout = 2131429235;
        public static final int diagnosisFragmentProgressBar = 2131429236;
        public static final int diagnosticInfoDivider = 2131429237;
        public static final int diagnosticInfoLayout = 2131429238;
        public static final int diagnosticInfoSwitch = 2131429239;
        public static final int diagnosticInfoText = 2131429240;
        public static final int diagnosticViewButton = 2131429241;
        public static final int editIcon = 2131429437;
        public static final int feedbackMessage = 2131429792;
        public static final int file_attachment = 2131429880;
        public static final int linearLayout = 2131430825;
        public static final int loader = 2131430986;
        public static final int log = 2131431030;
        public static final int logsDivider = 2131431045;
        public static final int mailLayout = 2131431070;
        public static final int mailLayoutDivider = 2131431071;
        public static final int mailLayoutItemView = 2131431072;
        public static final int middleGuideline = 2131431288;
        public static final int ok = 2131431743;
        public static final int progress_title = 2131432370;
        public static final int radioLayout = 2131432440;
        public static final int rectangle = 2131432517;
        public static final int root_view = 2131432747;
        public static final int screen_record = 2131432822;
        public static final int scribble = 2131432824;
        public static final int scribblingView = 2131432825;
        public static final int sendItem = 2131433063;
        public static final int smartMask = 2131433274;
        public static final int systemLogsDivider = 2131433569;
        public static final int systemLogsLayout = 2131433570;
        public static final int systemLogsSwitch = 2131433571;
        public static final int systemLogsText = 2131433572;
        public static final int systemLogsViewButton = 2131433573;
        public static final int toolbar = 2131433936;
        public static final int toolbar_back_action = 2131433938;
        public static final int toolbar_title = 2131433952;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_apptics_feedback_activity = 2131623990;
        public static final int activity_apptics_feedback_diagnostics = 2131623991;
        public static final int activity_apptics_image_annotation = 2131623992;
        public static final int appcompat_progress_loader = 2131624179;
        public static final int log_list_heading_item = 2131624833;
        public static final int log_list_item = 2131624834;
        public static final int progress_loader = 2131625129;
        public static final int za_attachment_item = 2131625422;
        public static final int za_mail_spinner_layout = 2131625423;

        private layout() {
        }
    }

    public static final class menu {
        public static final int apptics_feedback_menu = 2131755018;
        public static final int apptics_image_annotation_menu = 2131755019;
        public static final int attachment_menu = 2131755021;

        private menu() {
        }
    }

    public static final class string {
        public static final int apptics_anonymous_alert = 2132017480;
        public static final int apptics_attachment_limit_exceeded = 2132017481;
        public static final int apptics_attachments = 2132017482;
        public static final int apptics_choose_account_name = 2132017483;
        public static final int apptics_feedback_accessory_title_diagnosticinfo = 2132017499;
        public static final int apptics_feedback_accessory_title_systemlogs = 2132017500;
        public static final int apptics_feedback_failure = 2132017501;
        public static final int apptics_feedback_label_title_anonymous = 2132017502;
        public static final int apptics_feedback_navbar_title_diagnosticinfo = 2132017503;
        public static final int apptics_feedback_navbar_title_feedback = 2132017504;
        public static final int apptics_feedback_navbar_title_reportbug = 2132017505;
        public static final int apptics_feedback_navbar_title_systemlogs = 2132017506;
        public static final int apptics_feedback_progress = 2132017507;
        public static final int apptics_feedback_retry = 2132017508;
        public static final int apptics_feedback_success = 2132017509;
        public static final int apptics_feedback_textview_placeholder = 2132017510;
        public static final int apptics_image_processing_progress = 2132017511;
        public static final int apptics_invalid_file = 2132017512;
        public static final int apptics_invalid_file_format = 2132017513;
        public static final int apptics_max_file_size = 2132017514;
        public static final int apptics_network_error = 2132017515;
        public static final int apptics_no_txt_warning = 2132017516;
        public static final int apptics_no_txt_warning_action = 2132017517;
        public static final int apptics_shake_alert_dont_show_again = 2132017534;
        public static final int apptics_shake_alert_title = 2132017535;
        public static final int apptics_something_went_wrong = 2132017536;
        public static final int apptics_thank_you = 2132017537;
        public static final int log_view = 2132019324;

        private string() {
        }
    }

    public static final class style {
        public static final int AppticsFeedbackTheme = 2132082726;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AppticsImageAnnotation_appticsDrawable = 0;
        public static final int AppticsImageAnnotation_appticsUri = 1;
        public static final int AppticsImageAnnotation_arrowFillColor = 2;
        public static final int AppticsImageAnnotation_rectanglePaintColor = 3;
        public static final int AppticsImageAnnotation_rectanglePaintStrokeWidth = 4;
        public static final int AppticsImageAnnotation_scribblePaintColor = 5;
        public static final int AppticsImageAnnotation_scribblePaintStrokeWidth = 6;
        public static final int[] AppticsImageAnnotation = {R.attr.appticsDrawable, R.attr.appticsUri, R.attr.arrowFillColor, R.attr.rectanglePaintColor, R.attr.rectanglePaintStrokeWidth, R.attr.scribblePaintColor, R.attr.scribblePaintStrokeWidth};

        private styleable() {
        }
    }
}
