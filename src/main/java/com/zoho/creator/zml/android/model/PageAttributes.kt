/*
 * Collects the string names of page attributes as compile-time constants. Being const, each value
 * is copied into the code that uses it, so changing one means rebuilding that code. The string
 * value, not the constant's name, is what matches, and the two often differ; FONT_FAMILY and
 * FONTFAMILY even hold the same string.
 */
package com.zoho.creator.zml.android.model

object PageAttributes {
    const val ID = "id"
    const val DEVICE_CONFIG = "deviceConfig"
    const val IMAGE_TYPE = "imageType"
    const val TYPE = "type"
    const val IS_EXTERNAL_DATA = "isExternalData"
    const val BOLD = "bold"
    /**
     * Holds plain config, unlike its constant name.
     */
    const val ACTION_CONFIG = "config"

    const val BOARD_LAYOUT_TYPE = "layoutType"
    /**
     * Holds items, shorter than the constant name.
     */
    const val BOARD_ITEMS_PER_ROW = "items"
    const val BOARD_ITEM_GAP = "itemGap"

    const val TEXT_ALIGN = "textAlign"
    const val UPPERCASE = "uppercase"
    const val UNDERLINE = "underline"
    /**
     * Holds singular italic, while the constant name is plural.
     */
    const val ITALICS = "italic"


    const val BG_COLOR = "bgColor"
    const val BORDER_COLOR = "borderColor"
    const val BORDER_WIDTH = "borderWidth"
    const val TITLE = "title"
    const val TITLE_SIZE = "titleSize"
    const val TITLE_COLOR = "titleColor"
    /**
     * Title variants put the modifier first, as in boldTitle and italicTitle.
     */
    const val TITLE_BOLD = "boldTitle"
    const val TITLE_FONT_FAMILY = "titleFontFamily"
    const val TITLE_ITALICS = "italicTitle"
    const val HEIGHT = "height"
    const val MIN_HEIGHT = "minHeight"
    /**
     * Both axis names are all lowercase: xtitle and ytitle.
     */
    const val CHART_X_TITLE = "xtitle"
    const val CHART_Y_TITLE = "ytitle"
    const val FIELDS = "fields"
    const val DATA_FIELD_ID = "fieldId"
    const val COLOR = "color"
    const val STYLE = "style"
    const val FONT_FAMILY = "fontFamily"
    /**
     * Same string as FONT_FAMILY, so either constant names one attribute.
     */
    const val FONTFAMILY = "fontFamily"
    const val CHART_LEGEND_POSITION = "legendPos"
    const val CHART_STACKED_GROUP_COUNT = "stackGroup"
    const val FONT_SIZE = "fontSize"
    const val COMPONENT_TYPE = "compType"
    const val COMPONENT_LINK_NAME = "componentLinkName"

    const val FONT_ICON_URL = "fontUrl"

    const val PAGE = "page"
    const val FORM = "form"
    const val ACTION_SUCCESS_MSG = "successMsg"
    const val ACTION_CONFIRMATION_MSG = "confirmationMsg"
    const val ACTION_CONFIRM_BUTTON_TEXT = "confirmButtonText"
    const val ACTION_CANCEL_BUTTON_TEXT = "cancelButtonText"
    /**
     * Holds executeWorkflow, worded unlike the constant name.
     */
    const val ACTION_EXECUTION_TYPE = "executeWorkflow"
    /**
     * Holds searchString, a different string from SEARCH_QUERY_PARAM_KEY in PageAction.
     */
    const val ZC_QUERY_PARAM = "searchString"
    const val ZC_ENCODED_SEARCH_STRING = "encodedSearchString"
    /**
     * Written in snake case, unlike its neighbours.
     */
    const val RECORD_SUMMARY = "record_summary"

    const val REPORT = "report"
    /**
     * Holds text, while BUTTON_TYPE below holds the abbreviated btnType.
     */
    const val BUTTON_TEXT = "text"
    const val BORDER = "border"
    const val BUTTON_TYPE = "btnType"
    const val DIRECT_INPUT = "directInput"
    const val CONNECTION_LINK_NAME = "connectionLinkName"
    const val APP_LINKNAME = "appLinkName"
    const val ICON_TYPE = "iconType"

    const val VALUE = "value"
    const val TARGET = "target"
    const val ACTION = "action"
    const val DISPLAY_TYPE = "displayType"
    const val RESULT_COMPONENT = "resultComponent"

    const val PARAMETERS = "parameters"
    /**
     * Holds url, though the constant is named LINK.
     */
    const val LINK = "url"
    const val ERROR_MSG = "errorMsg"
    /**
     * Holds error, not isError.
     */
    const val IS_ERROR = "error"
    /**
     * The zc_ values are mixed case and often abbreviated, e.g. ZC_DUPLICATEREC is zc_DuplRec, so
     * search by value when tracing them.
     */
    const val ZC_SEARCH = "zc_Search"
    const val ZC_NEXT_URL = "zc_NextUrl"
    const val ZC_ADDREC = "zc_AddRec"
    const val ZC_OPENURL_WINDOW_TYPE = "zc_OpenUrlIn"
    const val ZC_HEADER = "zc_Header"
    const val ZC_FOOTER = "zc_Footer"
    const val ZC_PRINT = "zc_Print"
    const val ZC_BULK_EDIT_REC = "zc_EditBulkRec"
    const val ZC_BULK_DUPLICATE_REC = "zc_BulkDuplicate"
    const val ZC_BULK_DELETE_REC = "zc_BulkDelete"
    /**
     * PRINT and ZC_PRINT are distinct strings, print and zc_Print.
     */
    const val PRINT = "print"
    const val PDF = "pdf"
    const val ZC_EDITREC = "zc_EditRec"
    const val ZC_DUPLICATEREC = "zc_DuplRec"
    const val ZC_DELETEREC = "zc_DelRec"
    const val ZC_SUBMIT_BTNNAME = "zc_SubmitVal"
    const val ZC_EXPORT = "zc_Export"
    const val ZC_SUCCESS_MSG = "zc_SuccMsg"

    /**
     * Holds funArgs, while FN_NAME further down holds the full functionName.
     */
    const val FUNCTION_ARGS = "funArgs"
    const val DSP_ZML_ID = "dspZmlId"
    const val DOMAIN = "domain"
    const val ENVIRONMENT = "environment"

    const val PADDING = "padding"
    const val SIZE = "size"
    const val SHAPE = "shape"
    const val CORNER_RADIUS = "cornerRadius"
    const val WIDTH = "width"
    const val SHADOW = "shadow"
    const val IS_SOLID = "isSolid"
    const val GRADIENT = "gradient"
    const val GRADIENT_DEGREE = "gradientDegree"


    const val BG_IMAGE = "bgImage"
    /**
     * Lowercase bgtype, unlike the camel-case bg keys around it.
     */
    const val BG_IMAGE_TYPE = "bgtype"
    const val BG_IMAGE_POSITION = "bgImagePosition"
    const val OVERLAY_COLOR = "overlayColor"
    const val LINKNAME = "linkName"
    const val PLACEHOLDER = "placeholder"
    const val BG_IMAGE_HALIGN = "bgHorizontalAlign"
    const val BG_IMAGE_VALIGN = "bgVerticalAlign"
    const val BG_IMAGE_REPEAT = "bgImageRepeat"
    /**
     * Holds actionId, without the word custom.
     */
    const val CUSTOM_ACTION_ID = "actionId"
    const val MARKER_INPUT = "markerInput"
    const val HORIZONTAL_ALIGN = "hAlign"
    const val VERTICAL_ALIGN = "vAlign"
    /**
     * Per-side border widths, each a different string from BORDER_WIDTH above.
     */
    const val BORDER_LEFT_WIDTH = "borderLeftWidth"
    const val BORDER_TOP_WIDTH = "borderTopWidth"
    const val BORDER_RIGHT_WIDTH = "borderRightWidth"
    const val BORDER_BOTTOM_WIDTH = "borderBottomWidth"
    /**
     * MARGIN and PADDING each have one general key plus four per-side keys, all distinct strings.
     */
    const val MARGIN = "margin"
    const val MARGIN_TOP = "marginTop"
    const val MARGIN_BOTTOM = "marginBottom"
    const val MARGIN_LEFT = "marginLeft"
    const val MARGIN_RIGHT = "marginRight"
    const val PADDING_TOP = "paddingTop"
    const val PADDING_BOTTOM = "paddingBottom"
    const val PADDING_LEFT = "paddingLeft"
    const val PADDING_RIGHT = "paddingRight"
    const val RENDER_AS_HTML = "renderAsHtml"
    const val FN_NAME = "functionName"
    /**
     * Holds content, with no share prefix.
     */
    const val SHARE_CONTENT = "content"
    /**
     * Different strings from HEIGHT and MIN_HEIGHT above.
     */
    const val HEIGHT_VALUE = "heightValue"
    const val HEIGHT_TYPE = "heightType"
    const val NUM_OF_LINES = "numOfLines"
    const val DEFAULT_VALUE = "defaultValue"
}
