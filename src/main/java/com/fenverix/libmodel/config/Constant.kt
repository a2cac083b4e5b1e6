/*
 * Shared codes that tag widget kinds, elements, parameters, click actions, text and number kinds
 * and style options, plus default colors and sizes. Widget, image-source, element, parameter and
 * color-type codes each use their own numeric band. The smaller groups restart at 0 or 1 and
 * overlap, so a value only has meaning next to the field that holds it. Changing a value breaks
 * any comparison against the old one.
 */
package com.fenverix.libmodel.config

object Constant {

    // refresh actions
    const val REFRESH_BASE_WIDGET = "refresh_base_widget"
    const val REFRESH_WIDGET_TEMPLATE = "refresh_widget_template"
    /**
     * Code that compares these strings needs the exact text, so keep the mixed snake_case and
     * camelCase spellings unchanged.
     */
    const val REFRESH_TIME = "refreshTimeWidget"
    const val REFRESH_ONE_WORD = "refreshOneWordWidget"

    // widget type
    const val WIDGET_TYPE_NULL = 100
    /**
     * WIDGET_TYPE_NULL takes 100, the start of the band, so real widget kinds are numbered from
     * 101.
     */
    const val WIDGET_TYPE_CALENDAR = 101
    const val WIDGET_TYPE_COUNT_DAY = 102
    const val WIDGET_TYPE_PLUS_DAY = 103
    const val WIDGET_TYPE_CLASS_TABLE = 104
    const val WIDGET_TYPE_NOTE = 105
    const val WIDGET_TYPE_ONE_WORD = 106
    const val WIDGET_TYPE_IMAGE = 107
    const val WIDGET_TYPE_TEXT = 108
    const val WIDGET_TYPE_BACKGROUND_COLOR = 109
    const val WIDGET_TYPE_RECT = 110
    const val WIDGET_TYPE_PROGRESS = 111
    const val WIDGET_TYPE_ALBUM = 112
    const val WIDGET_TYPE_RECT_BORDER = 113
    const val WIDGET_TYPE_ONE_IMAGE = 114
    const val WIDGET_TYPE_UPDATE_WALLPAPER = 115
    const val WIDGET_TYPE_CLOCK = 116
    const val WIDGET_TYPE_ONE_IMAGE_Eve = 117
    const val WIDGET_TYPE_HABIT = 118
    const val WIDGET_TYPE_TIME_NODE = 119
    const val WIDGET_TYPE_POETRY = 121
    const val WIDGET_TYPE_FREE = 122

    // image source
    const val IMAGE_SOURCE_BIYING = 201
    const val IMAGE_SOURCE_LOCAL = 202
    const val IMAGE_SOURCE_RESOURCE = 203

    /**
     * This group marks "none" with -1. Widget types mark it with 100 and parameters with 400.
     */
    const val ELEMENT_TYPE_NULL = -1
    const val ELEMENT_TYPE_IMAGE = 301
    const val ELEMENT_TYPE_TEXT = 302
    const val ELEMENT_TYPE_RECT = 303
    const val ELEMENT_TYPE_PROGRESS_BAR = 304
    const val ELEMENT_TYPE_NUM = 305
    const val ELEMENT_TYPE_COLUMN_LAYOUT = 306

    //parameter
    const val PARAM_NULL = 400
    const val PARAM_TEXT = 401
    const val PARAM_IMAGE_PATH = 402
    const val PARAM_TIME = 403
    const val PARAM_COLOR = 404
    const val PARAM_TYPE = 405
    const val PARAM_INT = 406
    const val PARAM_TYPE_FACE = 407
    const val PARAM_TYPE_DEEPLINK = 408

    // click type
    const val CLICK_TYPE_NULL = 0
    /**
     * These codes overlap with other small groups. For example, CLICK_TYPE_UPDATE_WIDGET and
     * TEXT_EDIT_TEXT are both 1.
     */
    const val CLICK_TYPE_UPDATE_WIDGET = 1
    const val CLICK_TYPE_OPEN_APP = 2
    const val CLICK_TYPE_OPEN_WRITE_BOARD = 3
    const val CLICK_TYPE_UPDATE_ONE_WORD = 4
    const val CLICK_TYPE_OPEN_APPLY_ACTIVITY = 5
    const val CLICK_TYPE_DEEPLINK = 6

    // text type
    const val TEXT_NULL = 0
    const val TEXT_EDIT_TEXT = 1
    const val TEXT_JUST_TEXT = 2
    const val TEXT_TIME = 3
    const val TEXT_ADD = 4
    const val TEXT_CUT = 5
    const val TEXT_ELE_POWER = 6
    const val TEXT_TEMPERATURE = 7
    const val TEXT_ADDRESS = 8
    const val TEXT_DAY_ADD = 9
    const val TEXT_DAY_CUT = 10
    const val TEXT_ONE_WORD = 11
    const val TEXT_ONE_WORD_AUTHOR = 12
    const val TEXT_RANDOM_NUM = 13
    const val TEXT_CLOCK = 14
    const val TEXT_ONE_WORD_DYNASTY = 15

    // font type
    const val FONT_NAME_FZKTJT = "sahfuhasfisaknf"
    const val FONT_NAME_FS = "fhiqohfnasa"

    // typeface type
    const val TYPE_FACE_DEFAULT = "type_face_default"
    const val TYPE_FACE_SERIF = "type_face_serif"
    const val TYPE_FACE_FANG_SONG = "font_fang_song"
    const val TYPE_FACE_FANGZHENG_KAITI = "fang_zheng_kai_ti"

    // rect type
    const val RECT_TYPE_BORDER = 1
    const val RECT_TYPE_RECT = 2

    // progress
    const val PROGRESS_TYPE_LINE = 1
    const val PROGRESS_TYPE_CIRCLE = 2
    /**
     * The update-type codes are a separate group from the shape codes above, though both reuse 1
     * and 2. Only this group has a 0 for none.
     */
    const val PROGRESS_UPDATE_TYPE_NULL = 0
    const val PROGRESS_UPDATE_TYPE_USE_TIME = 1
    const val PROGRESS_UPDATE_TYPE_JUST_NUM = 2
    const val PROGRESS_UPDATE_TYPE_TEXT_NUM = 3

    // count type
    const val COUNT_TYPE_COUNT = 1
    const val COUNT_TYPE_PLUS = 2

    // count and day count layout style
    const val COUNT_DAY_LAYOUT_1 = 1
    const val COUNT_DAY_LAYOUT_2 = 2
    const val COUNT_DAY_LAYOUT_3 = 3
    const val COUNT_DAY_LAYOUT_4 = 4


    // column layout
    const val WRAP_SIZE = -1001

    // num type
    const val NUM_ADD = 2
    /**
     * These values are not in declaration order: NUM_ADD is 2 and NUM_CUT is 1, and NUM_RANDOM_NUM
     * is 5 while NUM_JUST_NUM is 6. Refer to them by name.
     */
    const val NUM_CUT = 1
    const val NUM_DAY_ADD = 3
    const val NUM_DAY_CUT = 4
    const val NUM_JUST_NUM = 6
    const val NUM_RANDOM_NUM = 5
    const val NUM_TIME = 7

    // scale type
    const val SCALE_TYPE_START = 1
    const val SCALE_TYPE_FIX_CENTER = 2
    const val SCALE_TYPE_XY = 3
    /**
     * The default scale is 4, not the lowest code, and 0 matches no scale code.
     */
    const val SCALE_TYPE_DEFAULT = 4
    const val SCALE_TYPE_CENTER_CROP = 5

    // album type
    const val ALBUM_TYPE_STACK = 1
    const val ALBUM_TYPE_FLIPPER = 2

    // color type
    const val COLOR_TYPE_DEFAULT = 2000
    /**
     * Color types run from 2000 to 2009, clear of every other numeric group here.
     */
    const val COLOR_TYPE_1 = 2001
    const val COLOR_TYPE_2 = 2002
    const val COLOR_TYPE_3 = 2003
    const val COLOR_TYPE_4 = 2004
    const val COLOR_TYPE_5 = 2005
    const val COLOR_TYPE_6 = 2006
    const val COLOR_TYPE_7 = 2007
    const val COLOR_TYPE_8 = 2008
    const val COLOR_TYPE_9 = 2009

    // habit
    const val HABIT_TYPE_DAY = 1
    const val HABIT_TYPE_TIME = 2
    const val HABIT_LAYOUT_1 = 1
    const val HABIT_LAYOUT_2 = 2
    const val HABIT_LAYOUT_3 = 3

    // one_word
    const val ONE_WORD_FORM_LOCAL = 1
    const val ONE_WORD_FORM_INTERNET_A = 2
    const val ONE_WORD_FORM_INTERNET_B = 3
    const val ONE_WORD_FORM_POETRY = 4
    const val ONE_WORD_UPDATE_TYPE_ORDER = 1
    const val ONE_WORD_UPDATE_TYPE_RANDOM = 2

    // template source
    const val TEMPLATE_SOURCE_FROM_DW = 0
    const val TEMPLATE_SOURCE_FROM_CREATE = 1
    const val TEMPLATE_SOURCE_FROM_IMPORT = 2

    // column
    const val COLUMN_1 = 1
    const val COLUMN_2 = 2
    const val COLUMN_3 = 3

    // static value
    const val COLOR_STRONG = "#2196F3"
    const val COLOR_LIGHT_STRONG = "#FFFFFF"
    /**
     * The value uses the #AARRGGBB form: black with alpha 0x1A, which is 26 of 255, about 10%
     * opacity.
     */
    const val COLOR_DEFAULT = "#1A000000"
    const val NOTE_CORNER = 30f
    const val CALENDAR_CORNER = 40f
    /**
     * This is a val rather than a const because a List cannot be a compile-time constant. It has
     * 12 entries, with COLOR_LIGHT_STRONG at index 0 and COLOR_STRONG at index 3.
     */
    val colors = listOf(
            COLOR_LIGHT_STRONG, "#009788", "#02A7B6", COLOR_STRONG,
            "#9B69F8", "#FF9700", "#FB759A", "#DC4437",
            "#795547", "#7F7F7F", "#000000", "#49616C"
    )
    const val DEFAULT_ALPHA = 50
    /**
     * Milliseconds per day as a Float: 60 × 60 × 24 × 1000 = 86,400,000, which a Float holds
     * exactly. Mixing it with Int or Long gives a Float result.
     */
    const val ONE_DAY_MS = 60f * 60f * 24f * 1000f

    // album size
    const val ALBUM_SIZE_ORIGIN = 1
    /**
     * These codes restart at 1, so they overlap the album-type values 1 and 2.
     */
    const val ALBUM_SIZE_16_9 = 2
}
