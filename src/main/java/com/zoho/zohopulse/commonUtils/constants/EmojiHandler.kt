/*
 * Builds emoji strings from Unicode code points and exposes them as named fields and as one
 * shortcode map. Each field joins the chars that Character.toChars returns for one or more code
 * points. The result is a single glyph, a base plus variation selector, a zero-width-joiner
 * sequence, a regional-indicator flag pair, or a tag sequence built from surrogate halves. The
 * closing map, unicodes, pairs text tokens such as ":smile:" with either an inline code point or
 * one of these fields, so every field it reads must be declared above it. All strings are built
 * once, on first access, and shared by every caller.
 */
package com.zoho.zohopulse.commonUtils.constants

/**
 * As a Kotlin object this has a single instance, created lazily. The JVM runs every property
 * initialiser below once, in source order, the first time the object is touched, and
 * class-initialisation locking makes any concurrent first reader wait for the finished values.
 * Character.toChars throws IllegalArgumentException for a value outside 0 to 0x10FFFF. A mistyped
 * literal added here would therefore make that first access fail and leave the object unusable for
 * the rest of the process.
 */
object EmojiHandler {

   /**
    * Character.toChars returns two UTF-16 chars (a surrogate pair) for a code point above 0xFFFF
    * and one char otherwise, so this String has length 2 while holding one code point. Code that
    * measures, truncates or indexes these fields should count with codePointCount or walk code
    * points. Cutting at an odd char index splits the pair and leaves an unpaired surrogate that
    * renders as a replacement box.
    */
   val calendar = String(Character.toChars(0x1F4C5))
   /**
    * 0xFE0F is variation selector-16, which asks for emoji rather than text presentation of the
    * code point before it. Both parts here are below 0x10000, so the string is two chars and two
    * code points. The map returns this same field for both ':v:' and ':V:' because its keys are
    * case-sensitive and each case needs its own entry.
    */
   val victory = String(Character.toChars(0x270C)) + String(Character.toChars(0xFE0F))
     /**
      * Same base-plus-selector shape as victory. The selector draws nothing by itself; without it
      * only the base remains, and some renderers then show the base in plain text style. The map
      * exposes this field under ':task:'.
      */
     val task = String(Character.toChars(0x2611)) + String(Character.toChars(0xFE0F))
     /**
      * The map's ':thinking:', ' ?D ', ':report:', ':milestone:', ':laptop:', ':processor:',
      * ':calendar:', ':security:', ':server:' and ':bug:' build their strings inline from the same
      * code points as calendar, doubt, report and the other single fields in this group. Those
      * keys return strings equal to these fields but do not read them, so editing a field here
      * leaves what those keys return unchanged.
      */
     val doubt = String(Character.toChars(0x1F914))
     val report = String(Character.toChars(0x1F4CA))
     val milestone = String(Character.toChars(0x1F6A9))
     val laptop = String(Character.toChars(0x1F4BB))
     /**
      * security and server carry no variation selector, unlike golf, bike or car further down.
      * Whether they appear in emoji or text style therefore depends on the platform's default
      * presentation for those code points.
      */
     val security = String(Character.toChars(0x1F6E1))
     val server = String(Character.toChars(0x1F5C4))

    /**
     * Zero-width-joiner sequence: base, 0x200D, a second symbol, then 0xFE0F. A renderer that
     * knows the whole sequence draws one glyph; one that does not draws the parts side by side,
     * because the joiner itself is invisible. Length: the base is above 0xFFFF and takes two chars
     * and the other three take one each, so length is 5 while codePointCount is 4.
     */
    val man_cycling  = String(Character.toChars(0x1F6B4 ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2642 ))+String(Character.toChars(0xFE0F ))
    /**
     * Differs from man_cycling only in the code point after the joiner, 0x2640 instead of 0x2642.
     * The running and swimming pairs below follow the same four-part pattern with their own base.
     * The map exposes all six under matching hyphenated keys such as ':woman-cycling:'.
     */
    val woman_cycling = String(Character.toChars(0x1F6B4 ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2640 ))+String(Character.toChars(0xFE0F ))
    val man_running = String(Character.toChars(0x1F3C3 ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2642))+String(Character.toChars(0xFE0F ))
    val woman_running = String(Character.toChars(0x1F3C3 ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2640 ))+String(Character.toChars(0xFE0F ))
    val man_swimming = String(Character.toChars(0x1F3CA ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2642 ))+String(Character.toChars(0xFE0F))
    val woman_swimming = String(Character.toChars(0x1F3CA ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2640 ))+String(Character.toChars(0xFE0F ))

    /**
     * The ball fields from football to billiards are single code points with no selector or
     * joiner; golf and chess instead append 0xFE0F. football and baseball are below 0x10000 and so
     * are one char long, while the other plain ones are two. The map reuses football for
     * ':man-football:' as well as ':football:'.
     */
    val football = String(Character.toChars(0x26BD))
    val basketball = String(Character.toChars(0x1F3C0))
    /**
     * The map returns this one string for three keys, ':volleyball:', ':man-volleyball:' and
     * ':woman-volleyball:', so the gendered keys render identically.
     */
    val volleyball = String(Character.toChars(0x1F3D0))
    /**
     * Returned for ':badminton:' and ':badminton-play:'. The shuttle field below is returned for
     * ':shuttle:', ':woman-shuttle:' and ':man-shuttle:', so those three keys also give equal
     * strings.
     */
    val badminton = String(Character.toChars(0x1F3BE))
    val shuttle = String(Character.toChars(0x1F3F8))
    /**
     * Returned for ':table-tennis:', ':man-table-tennis:' and ':woman-table-tennis:'.
     */
    val table_tennis = String(Character.toChars(0x1F3D3))
    /**
     * cricket_ball further down is built from this same code point, so the two fields compare
     * equal with ==. The map refers to this field, for ':baseball:' and ':man-bowling:', and never
     * to cricket_ball.
     */
    val baseball = String(Character.toChars(0x26BE))
    val hockey = String(Character.toChars(0x1F3D1))
    /**
     * golf and man_golf are built from identical code points (base plus 0xFE0F), so they hold
     * equal strings. The map uses golf for ':golf:' and man_golf for ':man-golf:', so changing
     * only one of the two fields makes those keys diverge.
     */
    val golf= String(Character.toChars(0x1F3CC)) + String(Character.toChars(0xFE0F))
    val billiards = String(Character.toChars(0x1F3B1))
    /**
     * A BMP base plus selector, two chars. The map returns it for ':chess:' and ':man-chess:';
     * billiards likewise serves both ':billiards:' and ':man-billiards:'.
     */
    val chess = String(Character.toChars(0x265F)) + String(Character.toChars(0xFE0F ))

    /**
     * A BMP base followed by the selector, two chars. The map uses it only for ':man-basketball:';
     * ':basketball:' gets the plain basketball field, so the two keys differ.
     */
    val man_basketball = String(Character.toChars(0x26F9))+String(Character.toChars(0xFE0F ))
    /**
     * Returned for three keys: ':cricket:', ':man-cricket:' and ':man-batting:'.
     */
    val cricket =  String(Character.toChars(0x1F3CF))
    val cricket_ball = String(Character.toChars(0x26BE))
    /**
     * Carries a selector both before and after the joiner: base, 0xFE0F, 0x200D, a second symbol,
     * 0xFE0F, which is five code points and six chars. It starts with the same base and selector
     * as golf and man_golf, so a renderer without support for the whole sequence shows that golf
     * glyph followed by the second symbol.
     */
    val man_hockey = String(Character.toChars(0x1F3CC))+String(Character.toChars(0xFE0F ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2640 ))+String(Character.toChars(0xFE0F ))
    val man_golf = String(Character.toChars(0x1F3CC))+String(Character.toChars(0xFE0F ))
    val man_throwing = String(Character.toChars(0x1F93E ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2642 ))+String(Character.toChars(0xFE0F ))+String(Character.toChars(0xFE0F ))
    /**
     * Carries one more code point between the base and the joiner than the cycling and running
     * fields, so it holds five code points where they hold four. The map returns it for both
     * ':woman-gymnastics:' and ':rhythmic-gymnastics:'.
     */
    val woman_gymnastics = String(Character.toChars(0x1F938 ))+String(Character.toChars(0x1F3FC ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2640 ))+String(Character.toChars(0xFE0F))
    /**
     * The three medal fields are single code points above 0xFFFF, two chars each, exposed under
     * ':gold-medal:', ':silver-medal:' and ':bronze-medal:'.
     */
    val gold_medal = String(Character.toChars(0x1F947 ))
    val silver_medal = String(Character.toChars(0x1F948 ))
    val bronze_medal = String(Character.toChars(0x1F949 ))
    /**
     * Five copies of one BMP code point separated by four zero-width joiners: nine code points and
     * nine chars. The joiner only fuses the parts into one glyph where the font defines that exact
     * sequence; elsewhere the five symbols appear in a row.
     */
    val olympic_rings = String(Character.toChars(0x25EF ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x25EF ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x25EF ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x25EF ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x25EF ))
    /**
     * Returned for both ':high-jump:' and ':long-jump:', so the two keys give equal strings.
     */
    val jump = String(Character.toChars(0x1F93B))

    /**
     * Exposed under ':discus-throw:', whose spelling differs from this field's name, so a rename
     * must be traced through the map. The keys ':hurdles:', ':pola-valut:', ':hammer-throw:',
     * ':javelin-throw:', ':diving:' and ':foos-ball:' have no field of their own. The map builds
     * each of them from the same code point as ':happy:', so all seven keys return equal strings.
     */
    val discuss_throw = String(Character.toChars(0x1F94F ))
    /**
     * archery, fencing and shooting are single code points above 0xFFFF, two chars each, exposed
     * under keys spelled like the field names.
     */
    val archery = String(Character.toChars(0x1F3F9 ))
    val fencing = String(Character.toChars(0x1F93A ))
    val shooting = String(Character.toChars(0x1F946 ))

    /**
     * Exposed under ':equestrian:'; the key and this field name are spelled differently, so search
     * the map rather than the field name when tracing its use.
     */
    val equistrian = String(Character.toChars(0x1F3C7))
    val canoeing = String(Character.toChars(0x1F6A3 ))
    val yoga =String(Character.toChars(0x1F9D8))
    val karate = String(Character.toChars(0x1F94B ))
    /**
     * judo and wrestling are built from the same code point, so ':judo:' and ':wrestling:' return
     * equal strings.
     */
    val judo = String(Character.toChars(0x1F93C ))
    val wrestling = String(Character.toChars(0x1F93C))
    /**
     * Base, joiner and a second symbol with no trailing 0xFE0F, unlike the cycling and running
     * fields: three code points and four chars. Text that carries the selector after this sequence
     * will not compare equal to it.
     */
    val weight_lifting = String(Character.toChars(0x1F3CB ))+String(Character.toChars(0x200D ))+String(Character.toChars(0x2642 ))
    val boxing = String(Character.toChars(0x1F94A ))+String(Character.toChars(0x1F94A ))

    val bug = String(Character.toChars(0x1F41E ))
    /**
     * man_dancing and woman_dancing back the ':break-boy:' and ':break-girl:' keys rather than
     * keys named after the fields.
     */
    val woman_dancing = String(Character.toChars(0x1F483 ))
    /**
     * Only one char, since the code point is below 0x10000. Exposed as ':coffee-cup:'.
     */
    val coffee = String(Character.toChars(0x2615 ))
    /**
     * ':food:' returns food and ':chicken:' returns meat. Map keys need not match field names, so
     * usages are found through the map entries, not by the field's spelling.
     */
    val food = String(Character.toChars(0x1F6CE ))
    val meat = String(Character.toChars(0x1F356 ))
    /**
     * Exposed as ':gift-box:'. clicking_glass below is exposed as ':party:', and poop and peanuts
     * under keys of their own names.
     */
    val gift = String(Character.toChars(0x1F381 ))

    val champagne = String(Character.toChars(0x1F37E ))
    val clicking_glass = String(Character.toChars(0x1F942 ))
    val poop = String(Character.toChars(0x1F4A9 ))
    val peanuts = String(Character.toChars(0x1F95C ))
    /**
     * Festive fields use keys that differ from their names: birthday_cake is ':birthday:',
     * santa_hat is ':santa-hat:' and new_year_balloon is ':new-year:'. Each is a single code point
     * above 0xFFFF.
     */
    val birthday_cake = String(Character.toChars(0x1F382))
    val fireworks  = String(Character.toChars(0x1F386))
    val santa_hat  = String(Character.toChars(0x1F385))
    val new_year_balloon = String(Character.toChars(0x1F388))
    /**
     * Supplementary base plus selector: two code points, three chars. Exposed as ':singing:'.
     */
    val singing =  String(Character.toChars(0x1F399))+String(Character.toChars(0xFE0F))
    val man_dancing = String(Character.toChars(0x1F57A))
    val xmas_tree = String(Character.toChars(0x1F384))
    val masjid = String(Character.toChars(0x1F54B))
    val pills = String(Character.toChars(0x1F48A))
    /**
     * first_aid and pharmacy are built from the same code point, so ':first-aid-box:' and
     * ':pharmacy:' return equal strings.
     */
    val first_aid = String(Character.toChars(0x1F3E5))
    val fire_extinguisher= String(Character.toChars(0x1F9EF))
    val fire = String(Character.toChars(0x1F525))
    val flag = String(Character.toChars(0x1F3C1))
    val target = String(Character.toChars(0x1F3AF))
    val bicycle = String(Character.toChars(0x1F6B2))
    /**
     * Transport fields from bike to train append 0xFE0F, while police_car, ambulance and
     * fire_engine do not. An exact string comparison against text that differs only in that
     * selector will not match, even where the base code point is the same. bike serves both
     * ':sports-bike:' and ':cruiser-bike:'.
     */
    val bike = String(Character.toChars(0x1F3CD))+String(Character.toChars(0xFE0F))
    val scooter = String(Character.toChars(0x1F6F5))+String(Character.toChars(0xFE0F))
    val car = String(Character.toChars(0x1F697))+String(Character.toChars(0xFE0F))
    val taxi = String(Character.toChars(0x1F695))+String(Character.toChars(0xFE0F))
    val bus = String(Character.toChars(0x1F68D))+String(Character.toChars(0xFE0F))
    val train = String(Character.toChars(0x1F69D))+String(Character.toChars(0xFE0F))
    val police_car = String(Character.toChars(0x1F694))
    val ambulance = String(Character.toChars(0x1F691))
    val fire_engine = String(Character.toChars(0x1F692))
    /**
     * BMP base plus selector, two chars in all; ship below is a supplementary base plus selector,
     * three chars, exposed as ':passenger-ship:'.
     */
    val aeroplane = String(Character.toChars(0x2708))+String(Character.toChars(0xFE0F))
    val ship = String(Character.toChars(0x1F6A2))+String(Character.toChars(0xFE0F))
    /**
     * americas appends 0xFE0F but europe_africa and asia_pacific do not. The map keys
     * ':europeafrica:' and ':asiapacific:' have no hyphen, unlike most multi-word keys.
     */
    val americas = String(Character.toChars(0x1F30E))+String(Character.toChars(0xFE0F))
    val europe_africa = String(Character.toChars(0x1F30D))
    val asia_pacific = String(Character.toChars(0x1F30F))
    /**
     * The base is above 0xFFFF, so the base plus selector is three chars. Exposed as ':parking:'.
     */
    val parking = String(Character.toChars(0x1F17F))+String(Character.toChars(0xFE0F))
    val garden = String(Character.toChars(0x1F3DE))+String(Character.toChars(0xFE0F))+String(Character.toChars(0xFE0F))
    val playground = String(Character.toChars(0x26F3))+String(Character.toChars(0xFE0F))+String(Character.toChars(0xFE0F))
    val home = String(Character.toChars(0x1F3E0))+String(Character.toChars(0xFE0F))+String(Character.toChars(0xFE0F))
    /**
     * office and auditorium are built from the same code point, so ':office:' and ':auditorium:'
     * return equal strings. home and mailroom share a base code point, but home appends selectors
     * and mailroom does not, so those two are not equal.
     */
    val office = String(Character.toChars(0x1F3E2))
    val library = String(Character.toChars(0x1F4DA))
    val auditorium = String(Character.toChars(0x1F3E2))
    val store = String(Character.toChars(0x1F3EA))
    val mailroom = String(Character.toChars(0x1F3E0))
    val pharmacy  = String(Character.toChars(0x1F3E5))
    val gym = String(Character.toChars(0x1F9BE))

    /**
     * Flags are each a pair of regional indicator symbols, code points from 0x1F1E6 to 0x1F1FF.
     * Each pair is two code points and four chars. A renderer draws a pair it knows as one flag
     * and an unknown pair as two separate letter-like symbols. Pair order matters: swapping the
     * two code points gives a different pair.
     */
    val afganistan = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1EB))
    val aland_island = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1FD))
    /**
     * Field names in this block do not always match the map keys: afganistan is ':afghanistan:',
     * antartica is ':antarctica:', coasta_rica is ':costa-rica:' and czeh_republic is
     * ':czech-republic:'. A rename must follow the map's references, not the spelling.
     */
    val albania = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F1))
    val algeria = String(Character.toChars(0x1F1E9)) + String(Character.toChars(0x1F1FF))
    val american_samoa = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F8))
    val andorra = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1E9))

    val angola= String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F4))
    val anguilla = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1EE))
    val antartica = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6))
    val antigua = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1EC))
    val argentina = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F7))
    val armenia = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F2))
    val aruba = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1FC))
    val australia = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1FA))
    val austria = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F9))
    val azerbaijan = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1FF))
    val bahamas =  String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1F8))
    val bahrain = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1ED))
    /**
     * A pair may repeat one code point, as here and in cocos, estonia, guernsey, myanmar,
     * south_sudan and trinidad_and_tobago; the result is still four chars.
     */
    val barbados = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1E7))
    val bangladesh = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1E9))
    val belarus = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1FE))
    val belgium = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1EA))
    val belize = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1FF))
    val benin = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1EF))
    val bermuda = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1F2))
    val bhutan = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1F9))
    val bolivia = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1F4))
    val bonaire = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1F6))
    val bosnia = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1E6))
    val botswana = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1FC))
    val brazil = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1F7))
    /**
     * The block is not sorted by name or by code point, and nothing reads fields by position. A
     * new flag may go anywhere above the map, which is the one place where order matters.
     */
    val british_indian_ocean = String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1F4))
    val british_virgin = String(Character.toChars(0x1F1FB)) + String(Character.toChars(0x1F1EC))
    val brunei = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1F3))
    val bulgaria = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1EC))
    val burkina = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1EB))
    val burundi = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1EE))
    val cambodia =String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1ED))
    val canada =  String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1E6))
    val capeverde = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1FB))
    val central_african_republic = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1EB))
    val chad =  String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1E9))
    val chile = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1F1))
    val china =  String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1F3))
    val christmas_island =  String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1FD))
    val cocos = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1E8))
    val colombia =  String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1F4))
    val congo_kinshasa = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1E9))
    val congo = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1EC))
    val cook_islands =  String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1F0))
    val coasta_rica = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1F7))
    val croatian = String(Character.toChars(0x1F1ED)) + String(Character.toChars(0x1F1F7))
    val cuba = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1FA))
    val curacao = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1FC))
    val cyprus = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1FE))
    val czeh_republic = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1FF))
    val denmark = String(Character.toChars(0x1F1E9)) + String(Character.toChars(0x1F1F0))
    val djibouti =String(Character.toChars(0x1F1E9)) + String(Character.toChars(0x1F1EF))
    val dominican_republic = String(Character.toChars(0x1F1E9)) + String(Character.toChars(0x1F1F4))
    /**
     * east_timor and timor_leste are built from the same two code points. The map exposes both, as
     * ':east-timor:' and ':timor-leste:', so the two keys give equal strings.
     */
    val east_timor = String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1F1))
    val ecuador = String(Character.toChars(0x1F1EA)) + String(Character.toChars(0x1F1E8))
    val egypt = String(Character.toChars(0x1F1EA)) + String(Character.toChars(0x1F1EC))
    val el_salvador = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1FB))
    /**
     * Tag sequence: a base code point followed by tag characters. Each is written as two calls
     * because 0xDB40 and the following value are below 0x10000, so toChars returns one surrogate
     * char for each. An adjacent high/low pair forms one code point, for example 0xDB40 0xDC67
     * gives 0x10000 + ((0xDB40 - 0xD800) shl 10) + (0xDC67 - 0xDC00) = 0xE0067. The high half must
     * come first in each pair; reversed halves would leave two unpaired chars.
     */
    val england = String(Character.toChars(0x1F3F4)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC67))+ String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC62)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC65)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC6E)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC67)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC7F))
    val equatorial_guinea = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1F6))
    val eritrea = String(Character.toChars(0x1F1EA)) + String(Character.toChars(0x1F1F7))
    val estonia = String(Character.toChars(0x1F1EA)) + String(Character.toChars(0x1F1EA))
    val ethiopia =String(Character.toChars(0x1F1EA)) + String(Character.toChars(0x1F1F9))
    /**
     * Exposed as ':european-union:'; newzealand is likewise ':new-zealand:' and srilanka is
     * ':sri-lanka:'.
     */
    val europian_union = String(Character.toChars(0x1F1EA)) + String(Character.toChars(0x1F1FA))
    val india = String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1F3))
    val pakistan = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1F0))
    val philippines  = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1ED))
    val pitcairn = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1F3))
    val puerto_rico = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1F7))
    val poland = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1F1))
    val papua_new_guinea = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1EC))
    val peru =String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1EA))
    val panama = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1E6))
    val oman = String(Character.toChars(0x1F1F4)) + String(Character.toChars(0x1F1F2))
    val newzealand =String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1FF))
    val niue = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1FA))
    val nauru = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1F7))
    val nepal = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1F5))
    /**
     * Returned for both ':norway:' and ':northern-norway:', so those keys give equal strings.
     */
    val norway = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1F4))
    val netherlands = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1F1))
    /**
     * new_caledonia and new_calidonia below are built from the same code points and so hold equal
     * strings. The map reads only new_caledonia, under ':new-caledonia:'.
     */
    val new_caledonia = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1E8))
    val nicaragua = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1EE))
    val nigeria = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1EC))
    val norfolk_island = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1EB))
    val niger = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1EA))
    val new_calidonia = String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1E8))
    val namibia =String(Character.toChars(0x1F1F3)) + String(Character.toChars(0x1F1E6))
    val mozambique = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1FF))
    val malaysia = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1FE))
    val mexico = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1FD))
    val micronesia =  String(Character.toChars(0x1F1EB)) + String(Character.toChars(0x1F1F2))
    val malawi =String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1FC))
    val maldives =  String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1FB))
    val mauritius = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1FA))
    val mayotte = String(Character.toChars(0x1F1FE)) + String(Character.toChars(0x1F1F9))
    val malta = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F9))
    val montserrat = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F8))
    val mauritania = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F7))
    val martinique = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F6))
    /**
     * Equal to northern_mariana further down; the map reads only northern_mariana, under
     * ':northern-mariana:'.
     */
    val northern_mariana_islands = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F5))
    /**
     * Equal to macau further down; the map reads only macau, under ':macau:'.
     */
    val macao_sar_china = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F4))
    /**
     * Equal to mongolia further down; the map reads only mongolia, under ':mongolia:'.
     */
    val mangolia = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F3))
    val myanmar = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F2))
    val mali = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F1))
    /**
     * Equal to macedonia further down; the map reads only macedonia, under ':macedonia:'.
     */
    val northern_macidonia =  String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F0))
    val marshall_islands = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1ED))
    val madagascar =String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1EC))
    val st_martin = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1EB))
    val montenegro = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1EA))
    val moldova =String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1E9))
    val monaco = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1E8))
    val mongolia = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F3))
    val morocco = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1E6))
    val libya =  String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1FE))
    val latvia = String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1FB))
    val luxembourg =String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1FA))
    val macau = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F4))
    val macedonia = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F0))
    val lithuania = String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1F9))
    val lesotho = String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1F8))
    val liberia = String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1F7))
    val srilanka = String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1F0))
    val liechtenstein = String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1EE))
    /**
     * Exposed as ':saint-lucia:'; st_kitts_nevis is exposed as ':saint-kitts-and-nevis:'.
     */
    val st_lucia = String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1E8))
    val saint_vincent_and_the_grenadines = String(Character.toChars(0x1F1FB)) + String(Character.toChars(0x1F1E8))
    val saint_pierre_and_miquelon =  String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1F2))
    val samoa = String(Character.toChars(0x1F1FC)) + String(Character.toChars(0x1F1F8))
    val san_marino =String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1F2))
    val sao_tome_and_principe = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1F9))
    val senegal =  String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1F3))
    val sierra_leone = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1F1))
    val lebanon = String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1E7))
    val laos = String(Character.toChars(0x1F1F1)) + String(Character.toChars(0x1F1E6))
    val kazakhstan = String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1FF))
    val cayman_islands = String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1FE))
    val kuwait =  String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1FC))
    /**
     * kyrgyzstan and kyrgystan further down hold equal strings; the map reads only kyrgyzstan,
     * under ':kyrgyzstan:'.
     */
    val kyrgyzstan = String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1EC))
    /**
     * Exposed as ':south-korea:'; n_korea is exposed as ':north-korea:'.
     */
    val s_korea = String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1F7))
    val n_korea = String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1F5))
    /**
     * Same tag-sequence shape as england: a base plus six surrogate pairs, so 2 + 12 = 14 chars
     * and seven code points. The last pair, 0xDB40 0xDC7F, gives 0xE007F, the cancel tag that ends
     * a tag sequence. Dropping it leaves the sequence unterminated.
     */
    val northern_ireland = String(Character.toChars(0x1F3F4)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC67))+ String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC62)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC6E)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC69)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC72)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC7F))
    val northern_mariana = String(Character.toChars(0x1F1F2)) + String(Character.toChars(0x1F1F5))
    val st_kitts_nevis = String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1F3))
    val comoros = String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1F2))
    val kiribati = String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1EE))
    val kosovo =  String(Character.toChars(0x1F1FD)) + String(Character.toChars(0x1F1F0))
    val kyrgystan =String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1EC))
    val kenya = String(Character.toChars(0x1F1F0)) + String(Character.toChars(0x1F1EA))
    val japan = String(Character.toChars(0x1F1EF)) + String(Character.toChars(0x1F1F5))
    val jordan = String(Character.toChars(0x1F1EF)) + String(Character.toChars(0x1F1F4))
    val jamaica =  String(Character.toChars(0x1F1EF)) + String(Character.toChars(0x1F1F2))
    val jersey =   String(Character.toChars(0x1F1EF)) + String(Character.toChars(0x1F1EA))
    val italy =  String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1F9))
    val ivory_coast = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1EE))
    val iceland = String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1F8))
    val iran = String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1F7))
    val iraq = String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1F6))
    val isle_of_man = String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1F2))
    val israel = String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1F1))
    val ireland = String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1EA))
    val indonesia = String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1E9))
    val canary_islands =  String(Character.toChars(0x1F1EE)) + String(Character.toChars(0x1F1E8))
    val hungary = String(Character.toChars(0x1F1ED)) + String(Character.toChars(0x1F1FA))
    val haiti = String(Character.toChars(0x1F1ED)) + String(Character.toChars(0x1F1F9))
    val honduras =  String(Character.toChars(0x1F1ED)) + String(Character.toChars(0x1F1F3))
    val greece = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1F7))
    val greenland = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1F1))
    val grenada = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1E9))
    val guadeloupe = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1F5))
    val guernsey = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1EC))
    val guatemala = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1F9))
    val guinea_bissau = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1FC))
    val guinea = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1F3))
    val guyana = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1FE))
    val hong_kong = String(Character.toChars(0x1F1ED)) + String(Character.toChars(0x1F1F0))
    val georgia =  String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1EA))
    val france = String(Character.toChars(0x1F1EB)) + String(Character.toChars(0x1F1F7))
    val fiji = String(Character.toChars(0x1F1EB)) + String(Character.toChars(0x1F1EF))
    val finland =  String(Character.toChars(0x1F1EB)) + String(Character.toChars(0x1F1EE))
    /**
     * Returned for both ':french-polynesia:' and ':tahiti:', so those keys give equal strings.
     */
    val french_polynesia = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1EB))
    val french_southern = String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1EB))
    val spain =  String(Character.toChars(0x1F1EA)) + String(Character.toChars(0x1F1F8))
    val germany = String(Character.toChars(0x1F1E9)) + String(Character.toChars(0x1F1EA))
    val gibraltar = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1EE))
    val portugal = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1F9))
    val palau =  String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1FC))
    val palestinian_territory =  String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1F8))
    val paraguay = String(Character.toChars(0x1F1F5)) + String(Character.toChars(0x1F1FE))
    val qatar = String(Character.toChars(0x1F1F6)) + String(Character.toChars(0x1F1E6))
    val reunion = String(Character.toChars(0x1F1F7)) + String(Character.toChars(0x1F1EA))
    val romania = String(Character.toChars(0x1F1F7)) + String(Character.toChars(0x1F1F4))
    val serbia = String(Character.toChars(0x1F1F7)) + String(Character.toChars(0x1F1F8))
    val russia = String(Character.toChars(0x1F1F7)) + String(Character.toChars(0x1F1FA))
    val rwanda = String(Character.toChars(0x1F1F7)) + String(Character.toChars(0x1F1FC))
    val saint_barthelemy = String(Character.toChars(0x1F1E7)) + String(Character.toChars(0x1F1F1))
    val saudi_arabia = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1E6))
    val solomon_islands = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1E7))
    val seychelles = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1E8))
    val sudan = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1E9))
    val suriname = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1F7))
    val svalbard = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1EF))
    val sweden = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1EA))
    val switzerland = String(Character.toChars(0x1F1E8)) + String(Character.toChars(0x1F1ED))
    val singapore =  String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1EC))
    /**
     * Shorter tag sequence than england: the base plus five surrogate pairs, 2 + 10 = 12 chars and
     * six code points, still ending in the 0xDB40 0xDC7F pair. Its first tag pair differs from the
     * first pair that england, northern_ireland, wales and scotland share.
     */
    val sint_eustatius =String(Character.toChars(0x1F3F4)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC62))+ String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC71)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC73)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC65)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC7F))
    val sint_maarten = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1FD))
    val slovakia = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1F0))
    val slovenia = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1EE))
    val south_georgia = String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1F8))
    val south_sudan = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1F8))
    val somalia = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1F4))
    val syria = String(Character.toChars(0x1F1F8)) + String(Character.toChars(0x1F1FE))
    val thailand = String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1ED))
    val timor_leste = String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1F1))
    val togo = String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1EC))
    val tokelau = String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1F0))
    val tonga = String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1F4))
    val trinidad_and_tobago =  String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1F9))
    val tunisia = String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1F3))
    val turkmenistan =  String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1F2))
    val turks_and_caicos =  String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1E8))
    val tuvalu =String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1FB))
    val tajikistan =  String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1EF))
    val tanzania =String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1FF))
    val turkey =  String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1F7))
    val taiwan = String(Character.toChars(0x1F1F9)) + String(Character.toChars(0x1F1FC))
    val ukraine = String(Character.toChars(0x1F1FA)) + String(Character.toChars(0x1F1E6))
    val united_arab_emirates = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1EA))
    val united_kingdom =  String(Character.toChars(0x1F1EC)) + String(Character.toChars(0x1F1E7))
    val united_states_minor_outlying_islands =  String(Character.toChars(0x1F1FA)) + String(Character.toChars(0x1F1F2))
    val uruguay = String(Character.toChars(0x1F1FA)) + String(Character.toChars(0x1F1FE))
    val uganda =String(Character.toChars(0x1F1FA)) + String(Character.toChars(0x1F1EC))
    val united_states = String(Character.toChars(0x1F1FA)) + String(Character.toChars(0x1F1F8))
    val uzbekistan = String(Character.toChars(0x1F1FA)) + String(Character.toChars(0x1F1FF))
    val vatican_city = String(Character.toChars(0x1F1FB)) + String(Character.toChars(0x1F1E6))
    val venezuela = String(Character.toChars(0x1F1FB))+ String(Character.toChars(0x1F1EA))
    val vietnam = String(Character.toChars(0x1F1FB))+ String(Character.toChars(0x1F1F3))
    /**
     * Same structure as england: base, six surrogate pairs, closing cancel tag, 14 chars. Only the
     * middle pairs differ between wales, england, northern_ireland and scotland.
     */
    val wales = String(Character.toChars(0x1F3F4)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC67))+ String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC62)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC77)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC6C)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC73)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC7F))
    val wallis_and_futuna = String(Character.toChars(0x1F1FC))+ String(Character.toChars(0x1F1EB))
    val yemen = String(Character.toChars(0x1F1FE))+ String(Character.toChars(0x1F1EA))
    val south_africa = String(Character.toChars(0x1F1FF))+ String(Character.toChars(0x1F1E6))
    val zambia = String(Character.toChars(0x1F1FF))+ String(Character.toChars(0x1F1F2))
    val zimbabwe = String(Character.toChars(0x1F1FF))+ String(Character.toChars(0x1F1FC))
    /**
     * Last field. Because object properties initialise in source order, any field the map below
     * reads must be declared above it. A field placed after the map would still hold null when the
     * map copies it, so the matching key would map to null.
     */
    val scotland = String(Character.toChars(0x1F3F4)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC67))+ String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC62)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC73)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC63)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC74)) + String(Character.toChars(0xDB40)) + String(Character.toChars(0xDC7F))

    /**
     * Keys must match exactly, case and spaces included: ' :p ', ' D: ', ' :-S ' and ' ?D ' carry
     * a space on each side, while '-.-' and '+o(' have no colons. hashMapOf returns a mutable
     * HashMap with no defined iteration order, so code that replaces tokens by looping over it
     * cannot rely on key order. A repeated key keeps only its last value. Many keys share one
     * value, so an emoji cannot be mapped back to a single key. The map is one shared instance: a
     * put or remove is seen by every caller.
     */
    public val unicodes = hashMapOf(":smile:" to String(Character.toChars(0x1F642)),
        ":smile!:" to String(Character.toChars(0x1F642)),
        ":happy:" to String(Character.toChars(0x1F600)),
        ":happy!:" to String(Character.toChars(0x1F600)),
        ":joy:" to String(Character.toChars(0x1F602)),
        ":grin:" to String(Character.toChars(0x1F604)),
        ":cool:" to String(Character.toChars(0x1F60E)),
        ":love:" to String(Character.toChars(0x1F60D)),
        ":curious:" to String(Character.toChars(0x1F632)),
        ":awe:" to String(Character.toChars(0x1F632)),
        ":thinking:" to String(Character.toChars(0x1F914)),
        ":search:" to String(Character.toChars(0x1F50D)),
        ":idea:" to String(Character.toChars(0x1F4A1)),
        ":wink:" to String(Character.toChars(0x1F609)),
        " :p " to String(Character.toChars(0x1F61B)),
        ":relaxed:" to String(Character.toChars(0x1F60C)),
        ":angel:" to String(Character.toChars(0x1F607)),
        ":yummy:" to String(Character.toChars(0x1F60B)),
        ":yuck:" to String(Character.toChars(0x1F92E)),
        ":sad:" to String(Character.toChars(0x1F61F)),
        ":blush:" to String(Character.toChars(0x1F60A)),
        ":upset:" to String(Character.toChars(0x1F61E)),
        " D: " to String(Character.toChars(0x1F613)),
        " :-S " to String(Character.toChars(0x1F616)),
        " :-s " to String(Character.toChars(0x1F616)),
        "-.-" to String(Character.toChars(0x1F616)),
        ":angry:" to String(Character.toChars(0x1F620)),
        ":tensed:" to String(Character.toChars(0x1F621)),
        ":tired:" to String(Character.toChars(0x1F62B)),
        ":bored:" to String(Character.toChars(0x1F612)),
        ":sleepy:" to String(Character.toChars(0x1F634)),
        ":jealous:" to String(Character.toChars(0x1F620)),
        ":evil:" to String(Character.toChars(0x1F47F)),
        ":facepalm:" to String(Character.toChars(0x1F926)),
        ":surprise:" to String(Character.toChars(0x1F632)),
        ":faint:" to String(Character.toChars(0x1F635)),
        ":headache:" to String(Character.toChars(0x1F92F)),
        "+o(" to String(Character.toChars(0x1F912)),
        ":injured:" to String(Character.toChars(0x1F915)),
        ":neutral:" to String(Character.toChars(0x1F610)),
        ":smirk:" to String(Character.toChars(0x1F60F)),
        ":shutup:" to String(Character.toChars(0x1F910)),
        ":feeling-warm:" to String(Character.toChars(0x1F975)),
        ":feeling-cold:" to String(Character.toChars(0x1F976)),
        ":+1:" to String(Character.toChars(0x1F44D)),
        ":-1:" to String(Character.toChars(0x1F44E)),
        " ?D " to String(Character.toChars(0x1F914)),
        ":namaste:" to String(Character.toChars(0x1F64F)),
        ":super:" to String(Character.toChars(0x1F44C)),
        ":yoyo:" to String(Character.toChars(0x1F91F)),
        ":raising-hand:" to String(Character.toChars(0x1F64B)),
        ":v:" to victory,
        ":V:" to victory,
        ":clap:" to String(Character.toChars(0x1F44F)),
        ":bye-bye:" to String(Character.toChars(0x1F44B)),
        ":thug:" to String(Character.toChars(0x1F44A)),
        ":flexed-biceps:" to String(Character.toChars(0x1F4AA)),
        ":report:" to String(Character.toChars(0x1F4CA)),
        ":task:" to task,
        ":bug:" to String(Character.toChars(0x1F41E)),
        ":milestone:" to String(Character.toChars(0x1F6A9)),
        ":processor:" to String(Character.toChars(0x1F4BB)),
        ":laptop:" to String(Character.toChars(0x1F4BB)),
        ":calendar:" to String(Character.toChars(0x1F4C5)),
        ":security:" to String(Character.toChars(0x1F6E1)),
        ":server:" to String(Character.toChars(0x1F5C4)),
        ":man-cycling:" to man_cycling,
        ":woman-cycling:" to woman_cycling,
        ":man-running:" to man_running,
        ":woman-running:" to woman_running,
        ":man-swimming:" to man_swimming,
        ":woman-swimming:" to woman_swimming,
        ":football:" to football,
        ":basketball:" to basketball,
        ":volleyball:" to volleyball,
        ":badminton:" to badminton,
        ":shuttle:" to shuttle,
        ":table-tennis:" to table_tennis,
        ":baseball:" to baseball,
        ":hockey:" to hockey,
        ":golf:" to golf ,
        ":billiards:" to billiards ,
        ":chess:" to chess,
        ":man-football:" to football,
        ":man-basketball:" to man_basketball,
        ":man-volleyball:" to volleyball,
        ":woman-volleyball:" to volleyball,
        ":badminton-play:" to badminton ,
        ":woman-shuttle:" to shuttle ,
        ":man-shuttle:" to shuttle,
        ":man-table-tennis:" to table_tennis,
        ":woman-table-tennis:" to table_tennis,
        ":man-cricket:" to cricket,
        ":man-bowling:" to baseball,
        ":man-batting:" to cricket,
        ":cricket:" to cricket,
        ":man-throwing:" to man_throwing,
        ":man-hockey:" to man_hockey,
        ":man-golf:" to man_golf,
        ":woman-gymnastics:" to woman_gymnastics,
        ":man-billiards:" to billiards,
        ":man-chess:" to chess,
        ":foos-ball:" to String(Character.toChars(0x1F600)),
        ":gold-medal:" to gold_medal,
        ":silver-medal:" to silver_medal,
        ":bronze-medal:" to bronze_medal,
        ":olympic-rings:" to olympic_rings,
        ":hurdles:" to String(Character.toChars(0x1F600)),
        ":high-jump:" to jump,
        ":long-jump:" to jump,
        ":pola-valut:" to String(Character.toChars(0x1F600)),
        ":discus-throw:" to discuss_throw,
        ":hammer-throw:" to String(Character.toChars(0x1F600)),
        ":javelin-throw:" to String(Character.toChars(0x1F600)),
        ":boxing:" to boxing,
        ":fencing:" to fencing,
        ":wrestling:" to wrestling,
        ":weight-lifting:" to weight_lifting,
        ":judo:" to judo,
        ":archery:" to archery,
        ":shooting:" to shooting,
        ":equestrian:" to equistrian,
        ":canoeing:" to canoeing,
        ":diving:" to String(Character.toChars(0x1F600)),
        ":rhythmic-gymnastics:" to woman_gymnastics,
        ":yoga:" to yoga,
        ":karate:" to karate,
        ":coffee-cup:" to coffee ,
        ":food:" to food ,
        ":chicken:" to meat,
        ":gift-box:" to gift ,
        ":party:" to clicking_glass,
        ":poop:" to poop,
        ":peanuts:" to peanuts,
        ":birthday:" to birthday_cake,
        ":fireworks:" to fireworks ,
        ":santa-hat:" to santa_hat,
        ":new-year:" to new_year_balloon ,
        ":singing:" to singing,
        ":masjid:" to masjid,
        ":first-aid-box:" to first_aid,
        ":xmas-tree:" to xmas_tree,
        ":break-boy:" to man_dancing,
        ":break-girl:" to woman_dancing,
        ":medicine:" to pills,
        ":bicycle:" to bicycle,
        ":sports-bike:" to bike,
        ":cruiser-bike:" to bike,
        ":motor-scooter:" to scooter,
        ":car:" to car,
        ":taxi:" to taxi,
        ":bus:" to bus,
        ":train:" to train,
        ":police-car:" to police_car,
        ":ambulance:" to ambulance,
        ":fire-extinguisher:" to fire_extinguisher,
        ":fire:" to fire,
        ":flag:" to flag,
        ":target:" to target,
        ":fire-engine:" to fire_engine,
        ":passenger-ship:" to ship,
        ":americas:" to americas,
        ":europeafrica:" to europe_africa,
        ":asiapacific:" to asia_pacific,
        ":parking:" to parking,
        ":garden:" to garden,
        ":playground:" to playground,
        ":home:" to home,
        ":office:" to office,
        ":library:" to library,
        ":auditorium:" to auditorium,
        ":store:" to store,
        ":mailroom:" to mailroom,
        ":pharmacy:" to  pharmacy,
        ":gym:" to gym,
        ":aeroplane:" to aeroplane,
        ":afghanistan:" to afganistan,
        ":aland-islands:" to aland_island,
        ":albania:" to albania,
        ":algeria:" to algeria,
        ":american-samoa:" to american_samoa,
        ":andorra:" to andorra,
        ":angola:" to angola,
        ":anguilla:" to anguilla,
        ":antarctica:" to antartica,
        ":antigua-and-barbuda:" to antigua,
        ":argentina:" to argentina,
        ":armenia:" to armenia,
        ":aruba:" to aruba,
        ":australia:" to australia,
        ":austria:" to austria,
        ":azerbaijan:" to azerbaijan,
        ":bahamas:" to bahamas,
        ":bahrain:" to bahrain,
        ":bangladesh:" to bangladesh,
        ":barbados:" to barbados,
        ":belarus:" to belarus,
        ":belgium:" to belgium,
        ":belize:" to belize,
        ":benin:" to benin,
        ":bermuda:" to bermuda,
        ":bhutan:" to bhutan,
        ":bolivia:" to bolivia,
        ":bonaire:" to bonaire,
        ":bosnia-and-herzegovina:" to bosnia,
        ":botswana:" to botswana,
        ":brazil:" to brazil,
        ":british-indian-ocean-territory:" to british_indian_ocean,
        ":british-virgin:" to british_virgin,
        ":brunei-darussalam:" to brunei,
        ":bulgaria:" to bulgaria,
        ":burkina-faso:" to burkina,
        ":burundi:" to burundi,
        ":cambodia:" to cambodia,
        ":canada:" to canada,
        ":cape-verde:" to capeverde,
        ":central-african-republic:" to central_african_republic,
        ":chad:" to chad,
        ":chile:" to chile,
        ":china:" to china,
        ":christmas-island:" to christmas_island,
        ":cocos:" to cocos,
        ":colombia:" to colombia,
        ":congo-kinshasa:" to congo_kinshasa,
        ":comoros:" to comoros,
        ":congo:" to congo,
        ":cook-islands:" to cook_islands,
        ":costa-rica:" to coasta_rica,
        ":croatian:" to croatian,
        ":cuba:" to cuba,
        ":curacao:" to curacao,
        ":cyprus:" to cyprus,
        ":czech-republic:" to czeh_republic,
        ":denmark:" to denmark,
        ":djibouti:" to djibouti,
        ":dominican-republic:" to dominican_republic,
        ":east-timor:" to east_timor,
        ":ecuador:" to ecuador,
        ":egypt:" to egypt,
        ":el-salvador:" to el_salvador,
        ":england:" to england,
        ":equatorial-guinea:" to equatorial_guinea,
        ":eritrea:" to eritrea,
        ":estonia:" to estonia,
        ":ethiopia:" to ethiopia,
        ":european-union:" to europian_union,
        ":fiji:" to fiji,
        ":finland:" to finland,
        ":french-polynesia:" to french_polynesia,
        ":french-southern:" to french_southern,
        ":georgia:" to georgia,
        ":germany:" to germany,
        ":gibraltar:" to gibraltar,
        ":greece:" to greece,
        ":greenland:" to greenland,
        ":grenada:" to grenada,
        ":guadeloupe:" to guadeloupe,
        ":guernsey:" to guernsey,
        ":guatemala:" to guatemala,
        ":guinea-bissau:" to guinea_bissau,
        ":guinea:" to guinea,
        ":guyana:" to guyana,
        ":haiti:" to haiti,
        ":honduras:" to honduras,
        ":hong-kong:" to hong_kong,
        ":hungary:" to hungary,
        ":iceland:" to iceland,
        ":india:" to india,
        ":indonesia:" to indonesia,
        ":iran:" to iran,
        ":iraq:" to iraq,
        ":ireland:" to ireland,
        ":isle-of-man:" to isle_of_man,
        ":israel:" to israel,
        ":italy:" to italy,
        ":ivory-coast:" to ivory_coast,
        ":jamaica:" to jamaica,
        ":japan:" to japan,
        ":jersey:" to jersey,
        ":jordan:" to jordan,
        ":kazakhstan:" to kazakhstan,
        ":kenya:" to kenya,
        ":kiribati:" to kiribati,
        ":kosovo:" to kosovo,
        ":kuwait:" to kuwait,
        ":kyrgyzstan:" to kyrgyzstan,
        ":laos:" to laos,
        ":latvia:" to latvia,
        ":lebanon:" to lebanon,
        ":lesotho:" to lesotho,
        ":liberia:" to liberia,
        ":libya:" to libya,
        ":liechtenstein:" to liechtenstein,
        ":lithuania:" to lithuania,
        ":luxembourg:" to luxembourg,
        ":macau:" to macau,
        ":macedonia:" to macedonia,
        ":madagascar:" to madagascar,
        ":malawi:" to malawi,
        ":malaysia:" to malaysia,
        ":maldives:" to maldives,
        ":mali:" to mali,
        ":malta:" to malta,
        ":marshall-islands:" to marshall_islands,
        ":martinique:" to martinique,
        ":mauritania:" to mauritania,
        ":mauritius:" to mauritius,
        ":mayotte:" to mayotte,
        ":mexico:" to mexico,
        ":micronesia:" to micronesia,
        ":moldova:" to moldova,
        ":monaco:" to monaco,
        ":mongolia:" to mongolia,
        ":montenegro:" to montenegro,
        ":montserrat:" to montserrat,
        ":morocco:" to morocco,
        ":mozambique:" to mozambique,
        ":myanmar:" to myanmar,
        ":namibia:" to namibia,
        ":nauru:" to nauru,
        ":nepal:" to nepal,
        ":netherlands:" to netherlands,
        ":new-caledonia:" to new_caledonia,
        ":new-zealand:" to newzealand,
        ":nicaragua:" to nicaragua,
        ":niger:" to niger,
        ":nigeria:" to nigeria,
        ":niue:" to niue,
        ":norfolk-island:" to norfolk_island,
        ":north-korea:" to n_korea,
        ":northern-ireland:" to northern_ireland,
        ":northern-mariana:" to northern_mariana,
        ":northern-norway:" to norway,
        ":norway:" to norway,
        ":oman:" to oman,
        ":pakistan:" to pakistan,
        ":palau:" to palau,
        ":palestinian-territory:" to palestinian_territory,
        ":papua-new-guinea:" to papua_new_guinea,
        ":paraguay:" to paraguay,
        ":peru:" to peru,
        ":panama:" to panama,
        ":philippines:" to philippines,
        ":pitcairn:" to pitcairn,
        ":poland:" to poland,
        ":portugal:" to portugal,
        ":puerto-rico:" to puerto_rico,
        ":qatar:" to qatar,
        ":reunion:" to reunion,
        ":romania:" to romania,
        ":russia:" to russia,
        ":rwanda:" to rwanda,
        ":saint-barthelemy:" to saint_barthelemy,
        ":saint-kitts-and-nevis:" to st_kitts_nevis,
        ":saint-lucia:" to st_lucia,
        ":saint-vincent-and-the-grenadines:" to saint_vincent_and_the_grenadines,
        ":saint-pierre-and-miquelon:" to saint_pierre_and_miquelon,
        ":samoa:" to samoa,
        ":san-marino:" to san_marino,
        ":sao-tome-and-principe:" to sao_tome_and_principe,
        ":saudi-arabia:" to saudi_arabia,
        ":scotland:" to scotland,
        ":senegal:" to senegal,
        ":serbia:" to serbia,
        ":seychelles:" to seychelles,
        ":sierra-leone:" to sierra_leone,
        ":singapore:" to singapore,
        ":sint-eustatius:" to sint_eustatius,
        ":sint-maarten:" to sint_maarten,
        ":slovakia:" to slovakia,
        ":slovenia:" to slovenia,
        ":solomon-islands:" to solomon_islands,
        ":somalia:" to somalia,
        ":south-africa:" to south_africa,
        ":south-georgia:" to south_georgia,
        ":south-korea:" to s_korea,
        ":south-sudan:" to south_sudan,
        ":spain:" to spain,
        ":sri-lanka:" to srilanka,
        ":sudan:" to sudan,
        ":suriname:" to suriname,
        ":svalbard:" to svalbard,
        ":sweden:" to sweden,
        ":switzerland:" to switzerland,
        ":syria:" to syria,
        ":tahiti:" to french_polynesia,
        ":taiwan:" to taiwan,
        ":tajikistan:" to tajikistan,
        ":tanzania:" to tanzania,
        ":thailand:" to thailand,
        ":timor-leste:" to timor_leste,
        ":togo:" to togo,
        ":tokelau:" to tokelau,
        ":tonga:" to tonga,
        ":trinidad-and-tobago:" to trinidad_and_tobago,
        ":tunisia:" to tunisia,
        ":turkey:" to turkey,
        ":turkmenistan:" to turkmenistan,
        ":turks-and-caicos:" to turks_and_caicos,
        ":tuvalu:" to tuvalu,
        ":uganda:" to uganda,
        ":united-arab-emirates:" to united_arab_emirates,
        ":united-kingdom:" to united_kingdom,
        ":united-states-minor-outlying-islands:" to united_states_minor_outlying_islands,
        ":uruguay:" to uruguay,
        ":uzbekistan:" to uzbekistan,
        ":venezuela:" to venezuela,
        ":vietnam:" to vietnam,
        ":wales:" to wales,
        ":wallis-and-futuna:" to wallis_and_futuna,
        ":yemen:" to yemen,
        ":zambia:" to zambia,
        ":zimbabwe:" to  zimbabwe   )
}
