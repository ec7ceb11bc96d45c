/*
 * Maps each FilterType to what the camera library needs to show and apply it: a name constant, a
 * thumbnail name, a color constant, a lookup asset path and a GPUImage filter. It also supplies
 * three filter lists: a fixed default selection cached in a static field, a full catalogue rebuilt
 * on each call, and favourites read from preferences. Only createGpuFilter does real work. For
 * NUM1 to NUM100 it gets a path from getLookupAssetPath, loadLookupBitmap reads that asset, XORs
 * each byte with a fixed key and decodes it, and the bitmap goes into a GPUImageLookupFilter. The
 * cached default list is the only shared state.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * Holds no instance state and every member is static, so callers use it without creating an
 * object. The switch-based lookups below are kept in step by hand. A FilterType value with no case
 * in one of them quietly takes that method's default branch instead of failing.
 */
public class FilterManager {
  /**
   * Stays null until the first getDefaultFilters call, which fills it. After that it is never
   * replaced, so every later caller receives the same ArrayList instance.
   */
  private static List<FilterType> cachedFilters;

  /**
   * Builds the default list on first use and returns the cached instance from then on. The list is
   * shared and mutable, so a caller that adds, removes or reorders entries changes what every
   * later caller of this method receives. A caller that wants its own edits has to copy the list
   * first.
   */
  public static List<FilterType> getDefaultFilters() {
    // Null means the list has not been built yet. Once it is assigned, later calls skip straight
    // to the return and buildDefaultFilters is not run again.
    if (cachedFilters == null) {
      cachedFilters = buildDefaultFilters();
    }
    return cachedFilters;
  }

  /**
   * Unlike getDefaultFilters, nothing is cached here. Each call allocates a new 101-entry list, so
   * the caller owns the result and can change it without affecting anyone else, at the cost of
   * rebuilding it every time.
   */
  public static List<FilterType> getAllFilters() {
    return buildAllFilters();
  }

  /**
   * Reads the favourites from preferences under CameraUtils.FAVORITE_FILTER_KEY on every call,
   * with no caching in this class. The Context is used only to pass through to PreferenceHelper.
   */
  public static List<FilterType> getFavoriteFilters(Context context) {
    return PreferenceHelper.getFilterTypes(context, CameraUtils.FAVORITE_FILTER_KEY);
  }

  /**
   * Produces the 20 filters offered by default, a subset of the full catalogue. The insertion
   * order here is the order in which getDefaultFilters hands them out. NUM101 and NUM102 are not
   * among them.
   */
  private static List<FilterType> buildDefaultFilters() {
    List<FilterType> filters = new ArrayList<>();
    // Entries run in ascending number order, though nothing in this class relies on that order.
    filters.add(FilterType.NUM2);
    filters.add(FilterType.NUM7);
    filters.add(FilterType.NUM9);
    filters.add(FilterType.NUM15);
    filters.add(FilterType.NUM16);
    filters.add(FilterType.NUM25);
    filters.add(FilterType.NUM29);
    filters.add(FilterType.NUM31);
    filters.add(FilterType.NUM34);
    filters.add(FilterType.NUM35);
    filters.add(FilterType.NUM37);
    filters.add(FilterType.NUM46);
    filters.add(FilterType.NUM54);
    filters.add(FilterType.NUM58);
    filters.add(FilterType.NUM60);
    filters.add(FilterType.NUM62);
    filters.add(FilterType.NUM67);
    filters.add(FilterType.NUM82);
    filters.add(FilterType.NUM88);
    filters.add(FilterType.NUM91);
    return filters;
  }

  /**
   * Lists NUM101 first, then NUM1 through NUM100 in order, for 101 entries in all. NUM102 has
   * cases in the name, thumbnail and color lookups, but it is added neither here nor to the
   * default list.
   */
  private static List<FilterType> buildAllFilters() {
    List<FilterType> filters = new ArrayList<>();
    // NUM101 leads the list. It has no lookup image: createGpuFilter falls to its default branch
    // for it and returns a base GPUImageFilter.
    filters.add(FilterType.NUM101);
    filters.add(FilterType.NUM1);
    filters.add(FilterType.NUM2);
    filters.add(FilterType.NUM3);
    filters.add(FilterType.NUM4);
    filters.add(FilterType.NUM5);
    filters.add(FilterType.NUM6);
    filters.add(FilterType.NUM7);
    filters.add(FilterType.NUM8);
    filters.add(FilterType.NUM9);
    filters.add(FilterType.NUM10);
    filters.add(FilterType.NUM11);
    filters.add(FilterType.NUM12);
    filters.add(FilterType.NUM13);
    filters.add(FilterType.NUM14);
    filters.add(FilterType.NUM15);
    filters.add(FilterType.NUM16);
    filters.add(FilterType.NUM17);
    filters.add(FilterType.NUM18);
    filters.add(FilterType.NUM19);
    filters.add(FilterType.NUM20);
    filters.add(FilterType.NUM21);
    filters.add(FilterType.NUM22);
    filters.add(FilterType.NUM23);
    filters.add(FilterType.NUM24);
    filters.add(FilterType.NUM25);
    filters.add(FilterType.NUM26);
    filters.add(FilterType.NUM27);
    filters.add(FilterType.NUM28);
    filters.add(FilterType.NUM29);
    filters.add(FilterType.NUM30);
    filters.add(FilterType.NUM31);
    filters.add(FilterType.NUM32);
    filters.add(FilterType.NUM33);
    filters.add(FilterType.NUM34);
    filters.add(FilterType.NUM35);
    filters.add(FilterType.NUM36);
    filters.add(FilterType.NUM37);
    filters.add(FilterType.NUM38);
    filters.add(FilterType.NUM39);
    filters.add(FilterType.NUM40);
    filters.add(FilterType.NUM41);
    filters.add(FilterType.NUM42);
    filters.add(FilterType.NUM43);
    filters.add(FilterType.NUM44);
    filters.add(FilterType.NUM45);
    filters.add(FilterType.NUM46);
    filters.add(FilterType.NUM47);
    filters.add(FilterType.NUM48);
    filters.add(FilterType.NUM49);
    filters.add(FilterType.NUM50);
    filters.add(FilterType.NUM51);
    filters.add(FilterType.NUM52);
    filters.add(FilterType.NUM53);
    filters.add(FilterType.NUM54);
    filters.add(FilterType.NUM55);
    filters.add(FilterType.NUM56);
    filters.add(FilterType.NUM57);
    filters.add(FilterType.NUM58);
    filters.add(FilterType.NUM59);
    filters.add(FilterType.NUM60);
    filters.add(FilterType.NUM61);
    filters.add(FilterType.NUM62);
    filters.add(FilterType.NUM63);
    filters.add(FilterType.NUM64);
    filters.add(FilterType.NUM65);
    filters.add(FilterType.NUM66);
    filters.add(FilterType.NUM67);
    filters.add(FilterType.NUM68);
    filters.add(FilterType.NUM69);
    filters.add(FilterType.NUM70);
    filters.add(FilterType.NUM71);
    filters.add(FilterType.NUM72);
    filters.add(FilterType.NUM73);
    filters.add(FilterType.NUM74);
    filters.add(FilterType.NUM75);
    filters.add(FilterType.NUM76);
    filters.add(FilterType.NUM77);
    filters.add(FilterType.NUM78);
    filters.add(FilterType.NUM79);
    filters.add(FilterType.NUM80);
    filters.add(FilterType.NUM81);
    filters.add(FilterType.NUM82);
    filters.add(FilterType.NUM83);
    filters.add(FilterType.NUM84);
    filters.add(FilterType.NUM85);
    filters.add(FilterType.NUM86);
    filters.add(FilterType.NUM87);
    filters.add(FilterType.NUM88);
    filters.add(FilterType.NUM89);
    filters.add(FilterType.NUM90);
    filters.add(FilterType.NUM91);
    filters.add(FilterType.NUM92);
    filters.add(FilterType.NUM93);
    filters.add(FilterType.NUM94);
    filters.add(FilterType.NUM95);
    filters.add(FilterType.NUM96);
    filters.add(FilterType.NUM97);
    filters.add(FilterType.NUM98);
    filters.add(FilterType.NUM99);
    // Last entry. NUM1 to NUM100, as added here, are exactly the values that createGpuFilter turns
    // into lookup filters.
    filters.add(FilterType.NUM100);
    return filters;
  }

  /**
   * Returns the R.string constant filter_name_num<N> for NUMN; for example, NUM37 gives
   * R.string.filter_name_num37. Every value from NUM1 to NUM102 has its own case, so the default
   * branch is reached only by a FilterType value not listed here.
   */
  public static int getFilterNameRes(FilterType filterType) {
    int textRes;
    // Switching on a null enum throws NullPointerException before any case is tried. Callers must
    // therefore pass a non-null FilterType, and the same holds for every switch in this class.
    switch (filterType) {
      case NUM1:
        textRes = R.string.filter_name_num1;
        break;
      case NUM2:
        textRes = R.string.filter_name_num2;
        break;
      case NUM3:
        textRes = R.string.filter_name_num3;
        break;
      case NUM4:
        textRes = R.string.filter_name_num4;
        break;
      case NUM5:
        textRes = R.string.filter_name_num5;
        break;
      case NUM6:
        textRes = R.string.filter_name_num6;
        break;
      case NUM7:
        textRes = R.string.filter_name_num7;
        break;
      case NUM8:
        textRes = R.string.filter_name_num8;
        break;
      case NUM9:
        textRes = R.string.filter_name_num9;
        break;
      case NUM10:
        textRes = R.string.filter_name_num10;
        break;
      case NUM11:
        textRes = R.string.filter_name_num11;
        break;
      case NUM12:
        textRes = R.string.filter_name_num12;
        break;
      case NUM13:
        textRes = R.string.filter_name_num13;
        break;
      case NUM14:
        textRes = R.string.filter_name_num14;
        break;
      case NUM15:
        textRes = R.string.filter_name_num15;
        break;
      case NUM16:
        textRes = R.string.filter_name_num16;
        break;
      case NUM17:
        textRes = R.string.filter_name_num17;
        break;
      case NUM18:
        textRes = R.string.filter_name_num18;
        break;
      case NUM19:
        textRes = R.string.filter_name_num19;
        break;
      case NUM20:
        textRes = R.string.filter_name_num20;
        break;
      case NUM21:
        textRes = R.string.filter_name_num21;
        break;
      case NUM22:
        textRes = R.string.filter_name_num22;
        break;
      case NUM23:
        textRes = R.string.filter_name_num23;
        break;
      case NUM24:
        textRes = R.string.filter_name_num24;
        break;
      case NUM25:
        textRes = R.string.filter_name_num25;
        break;
      case NUM26:
        textRes = R.string.filter_name_num26;
        break;
      case NUM27:
        textRes = R.string.filter_name_num27;
        break;
      case NUM28:
        textRes = R.string.filter_name_num28;
        break;
      case NUM29:
        textRes = R.string.filter_name_num29;
        break;
      case NUM30:
        textRes = R.string.filter_name_num30;
        break;
      case NUM31:
        textRes = R.string.filter_name_num31;
        break;
      case NUM32:
        textRes = R.string.filter_name_num32;
        break;
      case NUM33:
        textRes = R.string.filter_name_num33;
        break;
      case NUM34:
        textRes = R.string.filter_name_num34;
        break;
      case NUM35:
        textRes = R.string.filter_name_num35;
        break;
      case NUM36:
        textRes = R.string.filter_name_num36;
        break;
      case NUM37:
        textRes = R.string.filter_name_num37;
        break;
      case NUM38:
        textRes = R.string.filter_name_num38;
        break;
      case NUM39:
        textRes = R.string.filter_name_num39;
        break;
      case NUM40:
        textRes = R.string.filter_name_num40;
        break;
      case NUM41:
        textRes = R.string.filter_name_num41;
        break;
      case NUM42:
        textRes = R.string.filter_name_num42;
        break;
      case NUM43:
        textRes = R.string.filter_name_num43;
        break;
      case NUM44:
        textRes = R.string.filter_name_num44;
        break;
      case NUM45:
        textRes = R.string.filter_name_num45;
        break;
      case NUM46:
        textRes = R.string.filter_name_num46;
        break;
      case NUM47:
        textRes = R.string.filter_name_num47;
        break;
      case NUM48:
        textRes = R.string.filter_name_num48;
        break;
      case NUM49:
        textRes = R.string.filter_name_num49;
        break;
      case NUM50:
        textRes = R.string.filter_name_num50;
        break;
      case NUM51:
        textRes = R.string.filter_name_num51;
        break;
      case NUM52:
        textRes = R.string.filter_name_num52;
        break;
      case NUM53:
        textRes = R.string.filter_name_num53;
        break;
      case NUM54:
        textRes = R.string.filter_name_num54;
        break;
      case NUM55:
        textRes = R.string.filter_name_num55;
        break;
      case NUM56:
        textRes = R.string.filter_name_num56;
        break;
      case NUM57:
        textRes = R.string.filter_name_num57;
        break;
      case NUM58:
        textRes = R.string.filter_name_num58;
        break;
      case NUM59:
        textRes = R.string.filter_name_num59;
        break;
      case NUM60:
        textRes = R.string.filter_name_num60;
        break;
      case NUM61:
        textRes = R.string.filter_name_num61;
        break;
      case NUM62:
        textRes = R.string.filter_name_num62;
        break;
      case NUM63:
        textRes = R.string.filter_name_num63;
        break;
      case NUM64:
        textRes = R.string.filter_name_num64;
        break;
      case NUM65:
        textRes = R.string.filter_name_num65;
        break;
      case NUM66:
        textRes = R.string.filter_name_num66;
        break;
      case NUM67:
        textRes = R.string.filter_name_num67;
        break;
      case NUM68:
        textRes = R.string.filter_name_num68;
        break;
      case NUM69:
        textRes = R.string.filter_name_num69;
        break;
      case NUM70:
        textRes = R.string.filter_name_num70;
        break;
      case NUM71:
        textRes = R.string.filter_name_num71;
        break;
      case NUM72:
        textRes = R.string.filter_name_num72;
        break;
      case NUM73:
        textRes = R.string.filter_name_num73;
        break;
      case NUM74:
        textRes = R.string.filter_name_num74;
        break;
      case NUM75:
        textRes = R.string.filter_name_num75;
        break;
      case NUM76:
        textRes = R.string.filter_name_num76;
        break;
      case NUM77:
        textRes = R.string.filter_name_num77;
        break;
      case NUM78:
        textRes = R.string.filter_name_num78;
        break;
      case NUM79:
        textRes = R.string.filter_name_num79;
        break;
      case NUM80:
        textRes = R.string.filter_name_num80;
        break;
      case NUM81:
        textRes = R.string.filter_name_num81;
        break;
      case NUM82:
        textRes = R.string.filter_name_num82;
        break;
      case NUM83:
        textRes = R.string.filter_name_num83;
        break;
      case NUM84:
        textRes = R.string.filter_name_num84;
        break;
      case NUM85:
        textRes = R.string.filter_name_num85;
        break;
      case NUM86:
        textRes = R.string.filter_name_num86;
        break;
      case NUM87:
        textRes = R.string.filter_name_num87;
        break;
      case NUM88:
        textRes = R.string.filter_name_num88;
        break;
      case NUM89:
        textRes = R.string.filter_name_num89;
        break;
      case NUM90:
        textRes = R.string.filter_name_num90;
        break;
      case NUM91:
        textRes = R.string.filter_name_num91;
        break;
      case NUM92:
        textRes = R.string.filter_name_num92;
        break;
      case NUM93:
        textRes = R.string.filter_name_num93;
        break;
      case NUM94:
        textRes = R.string.filter_name_num94;
        break;
      case NUM95:
        textRes = R.string.filter_name_num95;
        break;
      case NUM96:
        textRes = R.string.filter_name_num96;
        break;
      case NUM97:
        textRes = R.string.filter_name_num97;
        break;
      case NUM98:
        textRes = R.string.filter_name_num98;
        break;
      case NUM99:
        textRes = R.string.filter_name_num99;
        break;
      case NUM100:
        textRes = R.string.filter_name_num100;
        break;
      // NUM101 gets its own name entry even though it has no lookup image behind it.
      case NUM101:
        textRes = R.string.filter_name_num101;
        break;
      // NUM102 is named here even though neither filter list includes it.
      case NUM102:
        textRes = R.string.filter_name_num102;
        break;
      // An unlisted value falls back to the NUM1 name rather than throwing, so a missing case
      // shows up only as a wrong label.
      default:
        textRes = R.string.filter_name_num1;
        break;
    }
    return textRes;
  }

  /**
   * Returns a plain name string, not a resource constant. The string follows
   * icon_filter_thumb_num<N> for NUMN; for example, NUM5 gives "icon_filter_thumb_num5". Because
   * the result is only a string, a misspelt name still compiles and is noticed only wherever the
   * string is used.
   */
  public static String getFilterThumbName(FilterType filterType) {
    String thumb;
    switch (filterType) {
      case NUM1:
        thumb = "icon_filter_thumb_num1";
        break;
      case NUM2:
        thumb = "icon_filter_thumb_num2";
        break;
      case NUM3:
        thumb = "icon_filter_thumb_num3";
        break;
      case NUM4:
        thumb = "icon_filter_thumb_num4";
        break;
      case NUM5:
        thumb = "icon_filter_thumb_num5";
        break;
      case NUM6:
        thumb = "icon_filter_thumb_num6";
        break;
      case NUM7:
        thumb = "icon_filter_thumb_num7";
        break;
      case NUM8:
        thumb = "icon_filter_thumb_num8";
        break;
      case NUM9:
        thumb = "icon_filter_thumb_num9";
        break;
      case NUM10:
        thumb = "icon_filter_thumb_num10";
        break;
      case NUM11:
        thumb = "icon_filter_thumb_num11";
        break;
      case NUM12:
        thumb = "icon_filter_thumb_num12";
        break;
      case NUM13:
        thumb = "icon_filter_thumb_num13";
        break;
      case NUM14:
        thumb = "icon_filter_thumb_num14";
        break;
      case NUM15:
        thumb = "icon_filter_thumb_num15";
        break;
      case NUM16:
        thumb = "icon_filter_thumb_num16";
        break;
      case NUM17:
        thumb = "icon_filter_thumb_num17";
        break;
      case NUM18:
        thumb = "icon_filter_thumb_num18";
        break;
      case NUM19:
        thumb = "icon_filter_thumb_num19";
        break;
      case NUM20:
        thumb = "icon_filter_thumb_num20";
        break;
      case NUM21:
        thumb = "icon_filter_thumb_num21";
        break;
      case NUM22:
        thumb = "icon_filter_thumb_num22";
        break;
      case NUM23:
        thumb = "icon_filter_thumb_num23";
        break;
      case NUM24:
        thumb = "icon_filter_thumb_num24";
        break;
      case NUM25:
        thumb = "icon_filter_thumb_num25";
        break;
      case NUM26:
        thumb = "icon_filter_thumb_num26";
        break;
      case NUM27:
        thumb = "icon_filter_thumb_num27";
        break;
      case NUM28:
        thumb = "icon_filter_thumb_num28";
        break;
      case NUM29:
        thumb = "icon_filter_thumb_num29";
        break;
      case NUM30:
        thumb = "icon_filter_thumb_num30";
        break;
      case NUM31:
        thumb = "icon_filter_thumb_num31";
        break;
      case NUM32:
        thumb = "icon_filter_thumb_num32";
        break;
      case NUM33:
        thumb = "icon_filter_thumb_num33";
        break;
      case NUM34:
        thumb = "icon_filter_thumb_num34";
        break;
      case NUM35:
        thumb = "icon_filter_thumb_num35";
        break;
      case NUM36:
        thumb = "icon_filter_thumb_num36";
        break;
      case NUM37:
        thumb = "icon_filter_thumb_num37";
        break;
      case NUM38:
        thumb = "icon_filter_thumb_num38";
        break;
      case NUM39:
        thumb = "icon_filter_thumb_num39";
        break;
      case NUM40:
        thumb = "icon_filter_thumb_num40";
        break;
      case NUM41:
        thumb = "icon_filter_thumb_num41";
        break;
      case NUM42:
        thumb = "icon_filter_thumb_num42";
        break;
      case NUM43:
        thumb = "icon_filter_thumb_num43";
        break;
      case NUM44:
        thumb = "icon_filter_thumb_num44";
        break;
      case NUM45:
        thumb = "icon_filter_thumb_num45";
        break;
      case NUM46:
        thumb = "icon_filter_thumb_num46";
        break;
      case NUM47:
        thumb = "icon_filter_thumb_num47";
        break;
      case NUM48:
        thumb = "icon_filter_thumb_num48";
        break;
      case NUM49:
        thumb = "icon_filter_thumb_num49";
        break;
      case NUM50:
        thumb = "icon_filter_thumb_num50";
        break;
      case NUM51:
        thumb = "icon_filter_thumb_num51";
        break;
      case NUM52:
        thumb = "icon_filter_thumb_num52";
        break;
      case NUM53:
        thumb = "icon_filter_thumb_num53";
        break;
      case NUM54:
        thumb = "icon_filter_thumb_num54";
        break;
      case NUM55:
        thumb = "icon_filter_thumb_num55";
        break;
      case NUM56:
        thumb = "icon_filter_thumb_num56";
        break;
      case NUM57:
        thumb = "icon_filter_thumb_num57";
        break;
      case NUM58:
        thumb = "icon_filter_thumb_num58";
        break;
      case NUM59:
        thumb = "icon_filter_thumb_num59";
        break;
      case NUM60:
        thumb = "icon_filter_thumb_num60";
        break;
      case NUM61:
        thumb = "icon_filter_thumb_num61";
        break;
      case NUM62:
        thumb = "icon_filter_thumb_num62";
        break;
      case NUM63:
        thumb = "icon_filter_thumb_num63";
        break;
      case NUM64:
        thumb = "icon_filter_thumb_num64";
        break;
      case NUM65:
        thumb = "icon_filter_thumb_num65";
        break;
      case NUM66:
        thumb = "icon_filter_thumb_num66";
        break;
      case NUM67:
        thumb = "icon_filter_thumb_num67";
        break;
      case NUM68:
        thumb = "icon_filter_thumb_num68";
        break;
      case NUM69:
        thumb = "icon_filter_thumb_num69";
        break;
      case NUM70:
        thumb = "icon_filter_thumb_num70";
        break;
      case NUM71:
        thumb = "icon_filter_thumb_num71";
        break;
      case NUM72:
        thumb = "icon_filter_thumb_num72";
        break;
      case NUM73:
        thumb = "icon_filter_thumb_num73";
        break;
      case NUM74:
        thumb = "icon_filter_thumb_num74";
        break;
      case NUM75:
        thumb = "icon_filter_thumb_num75";
        break;
      case NUM76:
        thumb = "icon_filter_thumb_num76";
        break;
      case NUM77:
        thumb = "icon_filter_thumb_num77";
        break;
      case NUM78:
        thumb = "icon_filter_thumb_num78";
        break;
      case NUM79:
        thumb = "icon_filter_thumb_num79";
        break;
      case NUM80:
        thumb = "icon_filter_thumb_num80";
        break;
      case NUM81:
        thumb = "icon_filter_thumb_num81";
        break;
      case NUM82:
        thumb = "icon_filter_thumb_num82";
        break;
      case NUM83:
        thumb = "icon_filter_thumb_num83";
        break;
      case NUM84:
        thumb = "icon_filter_thumb_num84";
        break;
      case NUM85:
        thumb = "icon_filter_thumb_num85";
        break;
      case NUM86:
        thumb = "icon_filter_thumb_num86";
        break;
      case NUM87:
        thumb = "icon_filter_thumb_num87";
        break;
      case NUM88:
        thumb = "icon_filter_thumb_num88";
        break;
      case NUM89:
        thumb = "icon_filter_thumb_num89";
        break;
      case NUM90:
        thumb = "icon_filter_thumb_num90";
        break;
      case NUM91:
        thumb = "icon_filter_thumb_num91";
        break;
      case NUM92:
        thumb = "icon_filter_thumb_num92";
        break;
      case NUM93:
        thumb = "icon_filter_thumb_num93";
        break;
      case NUM94:
        thumb = "icon_filter_thumb_num94";
        break;
      case NUM95:
        thumb = "icon_filter_thumb_num95";
        break;
      case NUM96:
        thumb = "icon_filter_thumb_num96";
        break;
      case NUM97:
        thumb = "icon_filter_thumb_num97";
        break;
      case NUM98:
        thumb = "icon_filter_thumb_num98";
        break;
      case NUM99:
        thumb = "icon_filter_thumb_num99";
        break;
      case NUM100:
        thumb = "icon_filter_thumb_num100";
        break;
      // The one exception to the naming pattern: NUM101 maps to "original" rather than an
      // icon_filter_thumb_ name.
      case NUM101:
        thumb = "original";
        break;
      case NUM102:
        thumb = "icon_filter_thumb_num102";
        break;
      // An unlisted value falls back to the NUM1 thumbnail name.
      default:
        thumb = "icon_filter_thumb_num1";
        break;
    }
    return thumb;
  }

  /**
   * Returns a path inside the app's assets, which loadLookupBitmap passes straight to
   * AssetManager.open. Only NUM1 to NUM100 have their own entries. The extension differs per
   * filter, .jpg for some and .png for others, so each case must name the file exactly as stored
   * or opening it fails.
   */
  public static String getLookupAssetPath(FilterType type) {
    String assetPath;
    switch (type) {
      case NUM1:
        // NUM1 is a .jpg while NUM2 is a .png. BitmapFactory detects the image format from the
        // decoded bytes, not from the name, so the extension matters only for finding the file.
        assetPath = "filter/lookup_num1.jpg";
        break;
      case NUM2:
        assetPath = "filter/lookup_num2.png";
        break;
      case NUM3:
        assetPath = "filter/lookup_num3.png";
        break;
      case NUM4:
        assetPath = "filter/lookup_num4.jpg";
        break;
      case NUM5:
        assetPath = "filter/lookup_num5.png";
        break;
      case NUM6:
        assetPath = "filter/lookup_num6.png";
        break;
      case NUM7:
        assetPath = "filter/lookup_num7.png";
        break;
      case NUM8:
        assetPath = "filter/lookup_num8.jpg";
        break;
      case NUM9:
        assetPath = "filter/lookup_num9.jpg";
        break;
      case NUM10:
        assetPath = "filter/lookup_num10.jpg";
        break;
      case NUM11:
        assetPath = "filter/lookup_num11.png";
        break;
      case NUM12:
        assetPath = "filter/lookup_num12.png";
        break;
      case NUM13:
        assetPath = "filter/lookup_num13.png";
        break;
      case NUM14:
        assetPath = "filter/lookup_num14.jpg";
        break;
      case NUM15:
        assetPath = "filter/lookup_num15.png";
        break;
      case NUM16:
        assetPath = "filter/lookup_num16.png";
        break;
      case NUM17:
        assetPath = "filter/lookup_num17.png";
        break;
      case NUM18:
        assetPath = "filter/lookup_num18.jpg";
        break;
      case NUM19:
        assetPath = "filter/lookup_num19.png";
        break;
      case NUM20:
        assetPath = "filter/lookup_num20.png";
        break;
      case NUM21:
        assetPath = "filter/lookup_num21.png";
        break;
      case NUM22:
        assetPath = "filter/lookup_num22.png";
        break;
      case NUM23:
        assetPath = "filter/lookup_num23.jpg";
        break;
      case NUM24:
        assetPath = "filter/lookup_num24.jpg";
        break;
      case NUM25:
        assetPath = "filter/lookup_num25.png";
        break;
      case NUM26:
        assetPath = "filter/lookup_num26.png";
        break;
      case NUM27:
        assetPath = "filter/lookup_num27.jpg";
        break;
      case NUM28:
        assetPath = "filter/lookup_num28.jpg";
        break;
      case NUM29:
        assetPath = "filter/lookup_num29.jpg";
        break;
      case NUM30:
        assetPath = "filter/lookup_num30.png";
        break;
      case NUM31:
        assetPath = "filter/lookup_num31.png";
        break;
      case NUM32:
        assetPath = "filter/lookup_num32.png";
        break;
      case NUM33:
        assetPath = "filter/lookup_num33.png";
        break;
      case NUM34:
        assetPath = "filter/lookup_num34.png";
        break;
      case NUM35:
        assetPath = "filter/lookup_num35.png";
        break;
      case NUM36:
        assetPath = "filter/lookup_num36.png";
        break;
      case NUM37:
        assetPath = "filter/lookup_num37.jpg";
        break;
      case NUM38:
        assetPath = "filter/lookup_num38.png";
        break;
      case NUM39:
        assetPath = "filter/lookup_num39.png";
        break;
      case NUM40:
        assetPath = "filter/lookup_num40.png";
        break;
      case NUM41:
        assetPath = "filter/lookup_num41.png";
        break;
      case NUM42:
        assetPath = "filter/lookup_num42.png";
        break;
      case NUM43:
        assetPath = "filter/lookup_num43.png";
        break;
      case NUM44:
        assetPath = "filter/lookup_num44.png";
        break;
      case NUM45:
        assetPath = "filter/lookup_num45.png";
        break;
      case NUM46:
        assetPath = "filter/lookup_num46.jpg";
        break;
      case NUM47:
        assetPath = "filter/lookup_num47.png";
        break;
      case NUM48:
        assetPath = "filter/lookup_num48.png";
        break;
      case NUM49:
        assetPath = "filter/lookup_num49.png";
        break;
      case NUM50:
        assetPath = "filter/lookup_num50.png";
        break;
      case NUM51:
        assetPath = "filter/lookup_num51.jpg";
        break;
      case NUM52:
        assetPath = "filter/lookup_num52.png";
        break;
      case NUM53:
        assetPath = "filter/lookup_num53.png";
        break;
      case NUM54:
        assetPath = "filter/lookup_num54.png";
        break;
      case NUM55:
        assetPath = "filter/lookup_num55.png";
        break;
      case NUM56:
        assetPath = "filter/lookup_num56.png";
        break;
      case NUM57:
        assetPath = "filter/lookup_num57.jpg";
        break;
      case NUM58:
        assetPath = "filter/lookup_num58.jpg";
        break;
      case NUM59:
        assetPath = "filter/lookup_num59.jpg";
        break;
      case NUM60:
        assetPath = "filter/lookup_num60.jpg";
        break;
      case NUM61:
        assetPath = "filter/lookup_num61.png";
        break;
      case NUM62:
        assetPath = "filter/lookup_num62.png";
        break;
      case NUM63:
        assetPath = "filter/lookup_num63.jpg";
        break;
      case NUM64:
        assetPath = "filter/lookup_num64.png";
        break;
      case NUM65:
        assetPath = "filter/lookup_num65.png";
        break;
      case NUM66:
        assetPath = "filter/lookup_num66.png";
        break;
      case NUM67:
        assetPath = "filter/lookup_num67.png";
        break;
      case NUM68:
        assetPath = "filter/lookup_num68.png";
        break;
      case NUM69:
        assetPath = "filter/lookup_num69.jpg";
        break;
      case NUM70:
        assetPath = "filter/lookup_num70.png";
        break;
      case NUM71:
        assetPath = "filter/lookup_num71.png";
        break;
      case NUM72:
        assetPath = "filter/lookup_num72.png";
        break;
      case NUM73:
        assetPath = "filter/lookup_num73.png";
        break;
      case NUM74:
        assetPath = "filter/lookup_num74.png";
        break;
      case NUM75:
        assetPath = "filter/lookup_num75.png";
        break;
      case NUM76:
        assetPath = "filter/lookup_num76.png";
        break;
      case NUM77:
        assetPath = "filter/lookup_num77.png";
        break;
      case NUM78:
        assetPath = "filter/lookup_num78.png";
        break;
      case NUM79:
        assetPath = "filter/lookup_num79.png";
        break;
      case NUM80:
        assetPath = "filter/lookup_num80.jpg";
        break;
      case NUM81:
        assetPath = "filter/lookup_num81.png";
        break;
      case NUM82:
        assetPath = "filter/lookup_num82.png";
        break;
      case NUM83:
        assetPath = "filter/lookup_num83.png";
        break;
      case NUM84:
        assetPath = "filter/lookup_num84.jpg";
        break;
      case NUM85:
        assetPath = "filter/lookup_num85.png";
        break;
      case NUM86:
        assetPath = "filter/lookup_num86.png";
        break;
      case NUM87:
        assetPath = "filter/lookup_num87.png";
        break;
      case NUM88:
        assetPath = "filter/lookup_num88.png";
        break;
      case NUM89:
        assetPath = "filter/lookup_num89.jpg";
        break;
      case NUM90:
        assetPath = "filter/lookup_num90.png";
        break;
      case NUM91:
        assetPath = "filter/lookup_num91.png";
        break;
      case NUM92:
        assetPath = "filter/lookup_num92.png";
        break;
      case NUM93:
        assetPath = "filter/lookup_num93.png";
        break;
      case NUM94:
        assetPath = "filter/lookup_num94.png";
        break;
      case NUM95:
        assetPath = "filter/lookup_num95.png";
        break;
      case NUM96:
        assetPath = "filter/lookup_num96.jpg";
        break;
      case NUM97:
        assetPath = "filter/lookup_num97.png";
        break;
      case NUM98:
        assetPath = "filter/lookup_num98.png";
        break;
      case NUM99:
        assetPath = "filter/lookup_num99.png";
        break;
      case NUM100:
        assetPath = "filter/lookup_num100.jpg";
        break;
      // NUM101, NUM102 and any other unlisted value get the NUM29 asset. createGpuFilter never
      // loads an image for those values, so this branch matters only when the method is called
      // directly.
      default:
        assetPath = "filter/lookup_num29.jpg";
        break;
    }
    return assetPath;
  }

  /**
   * Returns the R.color constant filter_color_num<N> for NUMN; for example, NUM82 gives
   * R.color.filter_color_num82.
   */
  public static int getFilterColorRes(FilterType filterType) {
    int colorRes;
    switch (filterType) {
      case NUM1:
        colorRes = R.color.filter_color_num1;
        break;
      case NUM2:
        colorRes = R.color.filter_color_num2;
        break;
      case NUM3:
        colorRes = R.color.filter_color_num3;
        break;
      case NUM4:
        colorRes = R.color.filter_color_num4;
        break;
      case NUM5:
        colorRes = R.color.filter_color_num5;
        break;
      case NUM6:
        colorRes = R.color.filter_color_num6;
        break;
      case NUM7:
        colorRes = R.color.filter_color_num7;
        break;
      case NUM8:
        colorRes = R.color.filter_color_num8;
        break;
      case NUM9:
        colorRes = R.color.filter_color_num9;
        break;
      case NUM10:
        colorRes = R.color.filter_color_num10;
        break;
      case NUM11:
        colorRes = R.color.filter_color_num11;
        break;
      case NUM12:
        colorRes = R.color.filter_color_num12;
        break;
      case NUM13:
        colorRes = R.color.filter_color_num13;
        break;
      case NUM14:
        colorRes = R.color.filter_color_num14;
        break;
      case NUM15:
        colorRes = R.color.filter_color_num15;
        break;
      case NUM16:
        colorRes = R.color.filter_color_num16;
        break;
      case NUM17:
        colorRes = R.color.filter_color_num17;
        break;
      case NUM18:
        colorRes = R.color.filter_color_num18;
        break;
      case NUM19:
        colorRes = R.color.filter_color_num19;
        break;
      case NUM20:
        colorRes = R.color.filter_color_num20;
        break;
      case NUM21:
        colorRes = R.color.filter_color_num21;
        break;
      case NUM22:
        colorRes = R.color.filter_color_num22;
        break;
      case NUM23:
        colorRes = R.color.filter_color_num23;
        break;
      case NUM24:
        colorRes = R.color.filter_color_num24;
        break;
      case NUM25:
        colorRes = R.color.filter_color_num25;
        break;
      case NUM26:
        colorRes = R.color.filter_color_num26;
        break;
      case NUM27:
        colorRes = R.color.filter_color_num27;
        break;
      case NUM28:
        colorRes = R.color.filter_color_num28;
        break;
      case NUM29:
        colorRes = R.color.filter_color_num29;
        break;
      case NUM30:
        colorRes = R.color.filter_color_num30;
        break;
      case NUM31:
        colorRes = R.color.filter_color_num31;
        break;
      case NUM32:
        colorRes = R.color.filter_color_num32;
        break;
      case NUM33:
        colorRes = R.color.filter_color_num33;
        break;
      case NUM34:
        colorRes = R.color.filter_color_num34;
        break;
      case NUM35:
        colorRes = R.color.filter_color_num35;
        break;
      case NUM36:
        colorRes = R.color.filter_color_num36;
        break;
      case NUM37:
        colorRes = R.color.filter_color_num37;
        break;
      case NUM38:
        colorRes = R.color.filter_color_num38;
        break;
      case NUM39:
        colorRes = R.color.filter_color_num39;
        break;
      case NUM40:
        colorRes = R.color.filter_color_num40;
        break;
      case NUM41:
        colorRes = R.color.filter_color_num41;
        break;
      case NUM42:
        colorRes = R.color.filter_color_num42;
        break;
      case NUM43:
        colorRes = R.color.filter_color_num43;
        break;
      case NUM44:
        colorRes = R.color.filter_color_num44;
        break;
      case NUM45:
        colorRes = R.color.filter_color_num45;
        break;
      case NUM46:
        colorRes = R.color.filter_color_num46;
        break;
      case NUM47:
        colorRes = R.color.filter_color_num47;
        break;
      case NUM48:
        colorRes = R.color.filter_color_num48;
        break;
      case NUM49:
        colorRes = R.color.filter_color_num49;
        break;
      case NUM50:
        colorRes = R.color.filter_color_num50;
        break;
      case NUM51:
        colorRes = R.color.filter_color_num51;
        break;
      case NUM52:
        colorRes = R.color.filter_color_num52;
        break;
      case NUM53:
        colorRes = R.color.filter_color_num53;
        break;
      case NUM54:
        colorRes = R.color.filter_color_num54;
        break;
      case NUM55:
        colorRes = R.color.filter_color_num55;
        break;
      case NUM56:
        colorRes = R.color.filter_color_num56;
        break;
      case NUM57:
        colorRes = R.color.filter_color_num57;
        break;
      case NUM58:
        colorRes = R.color.filter_color_num58;
        break;
      case NUM59:
        colorRes = R.color.filter_color_num59;
        break;
      case NUM60:
        colorRes = R.color.filter_color_num60;
        break;
      case NUM61:
        colorRes = R.color.filter_color_num61;
        break;
      case NUM62:
        colorRes = R.color.filter_color_num62;
        break;
      case NUM63:
        colorRes = R.color.filter_color_num63;
        break;
      case NUM64:
        colorRes = R.color.filter_color_num64;
        break;
      case NUM65:
        colorRes = R.color.filter_color_num65;
        break;
      case NUM66:
        colorRes = R.color.filter_color_num66;
        break;
      case NUM67:
        colorRes = R.color.filter_color_num67;
        break;
      case NUM68:
        colorRes = R.color.filter_color_num68;
        break;
      case NUM69:
        colorRes = R.color.filter_color_num69;
        break;
      case NUM70:
        colorRes = R.color.filter_color_num70;
        break;
      case NUM71:
        colorRes = R.color.filter_color_num71;
        break;
      case NUM72:
        colorRes = R.color.filter_color_num72;
        break;
      case NUM73:
        colorRes = R.color.filter_color_num73;
        break;
      case NUM74:
        colorRes = R.color.filter_color_num74;
        break;
      case NUM75:
        colorRes = R.color.filter_color_num75;
        break;
      case NUM76:
        colorRes = R.color.filter_color_num76;
        break;
      case NUM77:
        colorRes = R.color.filter_color_num77;
        break;
      case NUM78:
        colorRes = R.color.filter_color_num78;
        break;
      case NUM79:
        colorRes = R.color.filter_color_num79;
        break;
      case NUM80:
        colorRes = R.color.filter_color_num80;
        break;
      case NUM81:
        colorRes = R.color.filter_color_num81;
        break;
      case NUM82:
        colorRes = R.color.filter_color_num82;
        break;
      case NUM83:
        colorRes = R.color.filter_color_num83;
        break;
      case NUM84:
        colorRes = R.color.filter_color_num84;
        break;
      case NUM85:
        colorRes = R.color.filter_color_num85;
        break;
      case NUM86:
        colorRes = R.color.filter_color_num86;
        break;
      case NUM87:
        colorRes = R.color.filter_color_num87;
        break;
      case NUM88:
        colorRes = R.color.filter_color_num88;
        break;
      case NUM89:
        colorRes = R.color.filter_color_num89;
        break;
      case NUM90:
        colorRes = R.color.filter_color_num90;
        break;
      case NUM91:
        colorRes = R.color.filter_color_num91;
        break;
      case NUM92:
        colorRes = R.color.filter_color_num92;
        break;
      case NUM93:
        colorRes = R.color.filter_color_num93;
        break;
      case NUM94:
        colorRes = R.color.filter_color_num94;
        break;
      case NUM95:
        colorRes = R.color.filter_color_num95;
        break;
      case NUM96:
        colorRes = R.color.filter_color_num96;
        break;
      case NUM97:
        colorRes = R.color.filter_color_num97;
        break;
      case NUM98:
        colorRes = R.color.filter_color_num98;
        break;
      case NUM99:
        colorRes = R.color.filter_color_num99;
        break;
      case NUM100:
        colorRes = R.color.filter_color_num100;
        break;
      // NUM102 has its own color. NUM101 has no case here, so it takes the default branch and
      // shares NUM1's color.
      case NUM102:
        colorRes = R.color.filter_color_num102;
        break;
      // Reached by NUM101 and by any other unlisted value.
      default:
        colorRes = R.color.filter_color_num1;
        break;
    }
    return colorRes;
  }

  /**
   * Creates a new filter object on every call, with no caching, so each call for a lookup filter
   * opens, reads and decodes its asset again. The Context is needed only to reach the assets for
   * that read.
   */
  public static GPUImageFilter createGpuFilter(FilterType filterType, Context context) {
    GPUImageFilter gpuFilter;
    switch (filterType) {
      // NUM1 to NUM100 share one branch, because the only per-filter difference is which asset
      // getLookupAssetPath picks. Adding a lookup filter therefore needs a case here and a path
      // there.
      case NUM1:
      case NUM2:
      case NUM3:
      case NUM4:
      case NUM5:
      case NUM6:
      case NUM7:
      case NUM8:
      case NUM9:
      case NUM10:
      case NUM11:
      case NUM12:
      case NUM13:
      case NUM14:
      case NUM15:
      case NUM16:
      case NUM17:
      case NUM18:
      case NUM19:
      case NUM20:
      case NUM21:
      case NUM22:
      case NUM23:
      case NUM24:
      case NUM25:
      case NUM26:
      case NUM27:
      case NUM28:
      case NUM29:
      case NUM30:
      case NUM31:
      case NUM32:
      case NUM33:
      case NUM34:
      case NUM35:
      case NUM36:
      case NUM37:
      case NUM38:
      case NUM39:
      case NUM40:
      case NUM41:
      case NUM42:
      case NUM43:
      case NUM44:
      case NUM45:
      case NUM46:
      case NUM47:
      case NUM48:
      case NUM49:
      case NUM50:
      case NUM51:
      case NUM52:
      case NUM53:
      case NUM54:
      case NUM55:
      case NUM56:
      case NUM57:
      case NUM58:
      case NUM59:
      case NUM60:
      case NUM61:
      case NUM62:
      case NUM63:
      case NUM64:
      case NUM65:
      case NUM66:
      case NUM67:
      case NUM68:
      case NUM69:
      case NUM70:
      case NUM71:
      case NUM72:
      case NUM73:
      case NUM74:
      case NUM75:
      case NUM76:
      case NUM77:
      case NUM78:
      case NUM79:
      case NUM80:
      case NUM81:
      case NUM82:
      case NUM83:
      case NUM84:
      case NUM85:
      case NUM86:
      case NUM87:
      case NUM88:
      case NUM89:
      case NUM90:
      case NUM91:
      case NUM92:
      case NUM93:
      case NUM94:
      case NUM95:
      case NUM96:
      case NUM97:
      case NUM98:
      case NUM99:
      case NUM100:
        // setBitmap receives whatever loadLookupBitmap returns. That is null when the asset could
        // not be opened, read or decoded, and the filter is returned in either case.
        gpuFilter = new GPUImageLookupFilter();
        ((GPUImageLookupFilter) gpuFilter).setBitmap(loadLookupBitmap(filterType, context));
        break;
      // NUM101, NUM102 and any other value get the base GPUImageFilter, whose default shaders draw
      // the input unchanged.
      default:
        gpuFilter = new GPUImageFilter();
        break;
    }
    return gpuFilter;
  }

  /**
   * Reads the lookup asset for type, applies the byte-wise XOR, and decodes the result into a
   * Bitmap. XOR is its own inverse, so the stored file must hold every image byte XORed with this
   * same key. Returns null if opening or reading throws IOException, as AssetManager.open does for
   * a missing path. It also returns null if BitmapFactory cannot decode the bytes.
   */
  private static Bitmap loadLookupBitmap(FilterType type, Context context) {
    // Collects the XORed bytes while the total length is still unknown. Each entry is a reference
    // to a boxed Byte, so the list takes more memory than the file itself until the bytes are
    // copied into a byte[] below.
    List<Byte> byteList = new ArrayList<>();
    InputStream is = null;
    InputStream in = null;
    Bitmap bitmap = null;
    // Both streams start as null so the variables exist whether or not the open succeeds. The
    // catch below swallows any IOException and leaves bitmap null, which is what the method then
    // returns.
    try {
      is = context.getAssets().open(getLookupAssetPath(type));
      int b;
      // Lookup assets are stored XOR-obfuscated byte by byte.
      int xorKey = 153;
      // read() returns one unsigned byte as an int in 0..255, or -1 at end of stream, so the loop
      // stops exactly at end of file. XOR with a key below 256 keeps the value within 0..255, and
      // the (byte) cast keeps the low 8 bits. For example, 255 becomes -1 as a signed byte, which
      // is the same bit pattern.
      while ((b = is.read()) > -1) {
        byteList.add((byte) (b ^ xorKey));
      }
      // Copies the list into a byte[] of exact length because ByteArrayInputStream needs a
      // primitive array. An empty asset gives a zero-length array, which BitmapFactory decodes to
      // null.
      byte[] bytes = new byte[byteList.size()];
      // i is the write position, and the for-each walks the list in insertion order, so byte k of
      // the file lands at bytes[k].
      int i = 0;
      for (byte by : byteList) {
        bytes[i] = by;
        i++;
      }

      in = new ByteArrayInputStream(bytes);
      // decodeStream returns null instead of throwing when the bytes are not a supported image.
      // That happens, for example, when the asset was not XORed with the same key used above.
      bitmap = BitmapFactory.decodeStream(in);
      // Closing the asset stream releases the opened asset. The ByteArrayInputStream holds only
      // memory, so closing it has no effect.
      is.close();
      in.close();
      byteList.clear();
    } catch (IOException ignored) {
    }
    // A null result here means either that an IOException was caught or that decoding failed, and
    // the caller cannot tell which.
    return bitmap;
  }
}
