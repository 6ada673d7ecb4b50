/*
 * Resolves layout resource ids and view tags to the binding classes for 33 layouts, and turns the
 * numeric ids declared in BR back into their names. getDataBinder first maps an R.layout id
 * through INTERNAL_LAYOUT_ID_LOOKUP to a local id from 1 to 33. It then checks that the view's tag
 * equals the one string expected for that layout before constructing the matching BindingImpl.
 * getLayoutId goes the other way, from a tag string to an R.layout id, through
 * InnerLayoutIdLookup, so both tables and the switch must list the same layouts with the same
 * tags. Layout ids and tags that are not listed yield null or 0, and collectDependencies hands
 * back three further mapper instances.
 */
package com.dravevel.resource.resource.investigation;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravevel.resource.resource.investigation.databinding.ActivityEditPwdBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityFriendsBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityLoginBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityMain11BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityMain13BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityMain20BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityMain21BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityMainBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityNewSplashBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityOnePictureBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityResourceManagerBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivitySplashBannerBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivitySplashBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityUsersBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ActivityWebTestBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentMainBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentMineBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentResourceManagerBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentSaveListBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentWeb3BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentWeb4BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentWebBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentWorkBack2BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentWorkBack3BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentWorkBack4BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentWorkBackBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.FragmentWorkBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ItemMainMenuBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ItemManagerListBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ItemManagerTypeBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.ItemSaveListBindingImpl;
import com.dravevel.resource.resource.investigation.databinding.LayoutItemWorkItem18BindingImpl;
import com.dravevel.resource.resource.investigation.databinding.LayoutItemWorkItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every public method overrides DataBinderMapper; for a layout id or tag it does not list, each
 * one answers with null or 0 rather than throwing.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids are numbered consecutively from 1. They must stay positive, because getDataBinder
   * treats the 0 that SparseIntArray.get returns for a missing key as meaning the layout is not
   * one of these.
   */
  private static final int LAYOUT_ACTIVITYEDITPWD = 1;

  private static final int LAYOUT_ACTIVITYFRIENDS = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  /**
   * activity_main, activity_main11, activity_main13, activity_main20 and activity_main21 are
   * separate layouts, with local ids 4 to 8, separate tags and separate binding classes.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYMAIN11 = 5;

  private static final int LAYOUT_ACTIVITYMAIN13 = 6;

  private static final int LAYOUT_ACTIVITYMAIN20 = 7;

  private static final int LAYOUT_ACTIVITYMAIN21 = 8;

  private static final int LAYOUT_ACTIVITYNEWSPLASH = 9;

  private static final int LAYOUT_ACTIVITYONEPICTURE = 10;

  private static final int LAYOUT_ACTIVITYRESOURCEMANAGER = 11;

  private static final int LAYOUT_ACTIVITYSPLASH = 12;

  private static final int LAYOUT_ACTIVITYSPLASHBANNER = 13;

  private static final int LAYOUT_ACTIVITYUSERS = 14;

  private static final int LAYOUT_ACTIVITYWEBTEST = 15;

  /**
   * The fragment_ layouts take local ids 16 to 27 and go through exactly the same lookup and tag
   * check as the activity_ layouts.
   */
  private static final int LAYOUT_FRAGMENTMAIN = 16;

  private static final int LAYOUT_FRAGMENTMINE = 17;

  private static final int LAYOUT_FRAGMENTRESOURCEMANAGER = 18;

  private static final int LAYOUT_FRAGMENTSAVELIST = 19;

  private static final int LAYOUT_FRAGMENTWEB = 20;

  private static final int LAYOUT_FRAGMENTWEB3 = 21;

  private static final int LAYOUT_FRAGMENTWEB4 = 22;

  private static final int LAYOUT_FRAGMENTWORK = 23;

  /**
   * fragment_work_back and its numbered siblings take 24 to 27, each with its own case in
   * getDataBinder.
   */
  private static final int LAYOUT_FRAGMENTWORKBACK = 24;

  private static final int LAYOUT_FRAGMENTWORKBACK2 = 25;

  private static final int LAYOUT_FRAGMENTWORKBACK3 = 26;

  private static final int LAYOUT_FRAGMENTWORKBACK4 = 27;

  /**
   * The item_ and layout_item_ layouts take the last local ids, 28 to 33.
   */
  private static final int LAYOUT_ITEMMAINMENU = 28;

  private static final int LAYOUT_ITEMMANAGERLIST = 29;

  private static final int LAYOUT_ITEMMANAGERTYPE = 30;

  private static final int LAYOUT_ITEMSAVELIST = 31;

  private static final int LAYOUT_LAYOUTITEMWORKITEM = 32;

  /**
   * 33 is the highest local id. A new layout would take 34 and would need a put in both tables, a
   * switch case and a tag literal.
   */
  private static final int LAYOUT_LAYOUTITEMWORKITEM18 = 33;

  /**
   * Keys are R.layout resource ids and values are the local ids above. The 33 passed in is only an
   * initial capacity, so further puts would still be stored.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(33);

  static {
    // Runs once during class initialization, so the table is filled before any getDataBinder call
    // can read it. Each R.layout id is put once; a repeated key would replace the earlier value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_edit_pwd, LAYOUT_ACTIVITYEDITPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_friends, LAYOUT_ACTIVITYFRIENDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_main11, LAYOUT_ACTIVITYMAIN11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_main13, LAYOUT_ACTIVITYMAIN13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_main20, LAYOUT_ACTIVITYMAIN20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_main21, LAYOUT_ACTIVITYMAIN21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_new_splash, LAYOUT_ACTIVITYNEWSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_one_picture, LAYOUT_ACTIVITYONEPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_resource_manager, LAYOUT_ACTIVITYRESOURCEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_splash_banner, LAYOUT_ACTIVITYSPLASHBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_users, LAYOUT_ACTIVITYUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.activity_web_test, LAYOUT_ACTIVITYWEBTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_resource_manager, LAYOUT_FRAGMENTRESOURCEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_save_list, LAYOUT_FRAGMENTSAVELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_web3, LAYOUT_FRAGMENTWEB3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_web4, LAYOUT_FRAGMENTWEB4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_work, LAYOUT_FRAGMENTWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_work_back, LAYOUT_FRAGMENTWORKBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_work_back2, LAYOUT_FRAGMENTWORKBACK2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_work_back3, LAYOUT_FRAGMENTWORKBACK3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.fragment_work_back4, LAYOUT_FRAGMENTWORKBACK4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.item_main_menu, LAYOUT_ITEMMAINMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.item_manager_list, LAYOUT_ITEMMANAGERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.item_manager_type, LAYOUT_ITEMMANAGERTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.item_save_list, LAYOUT_ITEMSAVELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.layout_item_work_item, LAYOUT_LAYOUTITEMWORKITEM);
    // Last of 33 puts, one for each local id from 1 to 33, so every positive value that get can
    // return is one of the switch's case labels.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dravevel.resource.resource.investigation.R.layout.layout_item_work_item18, LAYOUT_LAYOUTITEMWORKITEM18);
  }

  /**
   * Builds the binding for a single view by mapping the R.layout id to a local id, checking the
   * tag and constructing a new BindingImpl. It returns null only for layout ids missing from
   * INTERNAL_LAYOUT_ID_LOOKUP, and throws for a listed layout whose tag is null or different.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For any id that was not put above, get returns 0; such a call skips the tag entirely and
    // ends at the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for listed layouts. It is compared with String.equals, so a tag of a
      // non-String type fails every comparison and leads to IllegalArgumentException.
      final Object tag = view.getTag();
      // A listed layout whose view has no tag is an error, not a null result, so it cannot be
      // confused with an unlisted layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the layout name followed by _0. For example,
      // R.layout.activity_login gives local id 3, and the tag "layout/activity_login_0" builds
      // ActivityLoginBindingImpl, while "layout/activity_login_1" throws IllegalArgumentException
      // naming activity_login.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYEDITPWD: {
          if ("layout/activity_edit_pwd_0".equals(tag)) {
            // A new binding is constructed around the given view and component on every call; this
            // method keeps no reference to it.
            return new ActivityEditPwdBindingImpl(component, view);
          }
          // Reached when the tag is non-null but is not the expected string. The message appends
          // the received tag through string concatenation, that is, its toString().
          throw new IllegalArgumentException("The tag for activity_edit_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFRIENDS: {
          if ("layout/activity_friends_0".equals(tag)) {
            return new ActivityFriendsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_friends is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        // Local id 4 accepts only "layout/activity_main_0"; a view tagged
        // "layout/activity_main11_0" but passed with the activity_main id throws here instead of
        // building ActivityMain11BindingImpl.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN11: {
          if ("layout/activity_main11_0".equals(tag)) {
            return new ActivityMain11BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main11 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN13: {
          if ("layout/activity_main13_0".equals(tag)) {
            return new ActivityMain13BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main13 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN20: {
          if ("layout/activity_main20_0".equals(tag)) {
            return new ActivityMain20BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main20 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN21: {
          if ("layout/activity_main21_0".equals(tag)) {
            return new ActivityMain21BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main21 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWSPLASH: {
          if ("layout/activity_new_splash_0".equals(tag)) {
            return new ActivityNewSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONEPICTURE: {
          if ("layout/activity_one_picture_0".equals(tag)) {
            return new ActivityOnePictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_one_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESOURCEMANAGER: {
          if ("layout/activity_resource_manager_0".equals(tag)) {
            return new ActivityResourceManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_resource_manager is invalid. Received: " + tag);
        }
        // activity_splash (12) and activity_splash_banner (13) are separate cases, so a
        // splash_banner tag passed with the activity_splash id is rejected.
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASHBANNER: {
          if ("layout/activity_splash_banner_0".equals(tag)) {
            return new ActivitySplashBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERS: {
          if ("layout/activity_users_0".equals(tag)) {
            return new ActivityUsersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_users is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBTEST: {
          if ("layout/activity_web_test_0".equals(tag)) {
            return new ActivityWebTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_test is invalid. Received: " + tag);
        }
        // A fragment layout is checked the same way; nothing in this mapper distinguishes
        // fragments from activities except the local id.
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESOURCEMANAGER: {
          if ("layout/fragment_resource_manager_0".equals(tag)) {
            return new FragmentResourceManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_resource_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSAVELIST: {
          if ("layout/fragment_save_list_0".equals(tag)) {
            return new FragmentSaveListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_save_list is invalid. Received: " + tag);
        }
        // fragment_web, fragment_web3 and fragment_web4 (local ids 20 to 22) each require their
        // own exact tag; "layout/fragment_web_0" does not satisfy the fragment_web3 case.
        case  LAYOUT_FRAGMENTWEB: {
          if ("layout/fragment_web_0".equals(tag)) {
            return new FragmentWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEB3: {
          if ("layout/fragment_web3_0".equals(tag)) {
            return new FragmentWeb3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEB4: {
          if ("layout/fragment_web4_0".equals(tag)) {
            return new FragmentWeb4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web4 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORK: {
          if ("layout/fragment_work_0".equals(tag)) {
            return new FragmentWorkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work is invalid. Received: " + tag);
        }
        // fragment_work_back (24) needs the tag without a digit, while fragment_work_back2 to
        // fragment_work_back4 (25 to 27) need their digit before _0.
        case  LAYOUT_FRAGMENTWORKBACK: {
          if ("layout/fragment_work_back_0".equals(tag)) {
            return new FragmentWorkBackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work_back is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKBACK2: {
          if ("layout/fragment_work_back2_0".equals(tag)) {
            return new FragmentWorkBack2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work_back2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKBACK3: {
          if ("layout/fragment_work_back3_0".equals(tag)) {
            return new FragmentWorkBack3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work_back3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKBACK4: {
          if ("layout/fragment_work_back4_0".equals(tag)) {
            return new FragmentWorkBack4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work_back4 is invalid. Received: " + tag);
        }
        // The item_ layouts are resolved one view at a time through this same method, exactly like
        // the screen layouts.
        case  LAYOUT_ITEMMAINMENU: {
          if ("layout/item_main_menu_0".equals(tag)) {
            return new ItemMainMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_main_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMANAGERLIST: {
          if ("layout/item_manager_list_0".equals(tag)) {
            return new ItemManagerListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_manager_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMANAGERTYPE: {
          if ("layout/item_manager_type_0".equals(tag)) {
            return new ItemManagerTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_manager_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSAVELIST: {
          if ("layout/item_save_list_0".equals(tag)) {
            return new ItemSaveListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_save_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMWORKITEM: {
          if ("layout/layout_item_work_item_0".equals(tag)) {
            return new LayoutItemWorkItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_work_item is invalid. Received: " + tag);
        }
        // Last case. Every positive value from the lookup matches a case label, so for a listed
        // layout each path either returns a binding or throws, and none falls out of the switch.
        case  LAYOUT_LAYOUTITEMWORKITEM18: {
          if ("layout/layout_item_work_item18_0".equals(tag)) {
            return new LayoutItemWorkItem18BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_work_item18 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, that is, when layoutId is not one of the 33 listed
    // layouts.
    return null;
  }

  /**
   * Multi-view variant. It returns null for a null or empty array before any lookup; otherwise it
   * checks only the first view's tag for a listed layout, and every path that does not throw ends
   * in null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the remaining views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // The result is null whether the layout is listed or not, once the tag check has passed.
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder. For example, "layout/fragment_main_0" yields
   * R.layout.fragment_main, while null or "layout/fragment_main_1" yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The explicit null check returns 0 without reading InnerLayoutIdLookup.sKeys, so a null tag
    // never triggers initialization of that holder class.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class. Its 33-entry map
    // is therefore built on the first non-null tag lookup, not when DataBinderMapperImpl itself
    // loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes before unboxing the Integer, which would otherwise throw
    // NullPointerException for a tag that is not in the map.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a BR id back to its name; for example, 9 gives "url" and 0 gives "_all". An id with no
   * entry, such as 14 or -1, returns null, because that is what SparseArray.get returns for a
   * missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call holding three new mapper instances: the androidx base adapters
   * mapper and the mappers from the com.dravevel.provider and dravevel.com.baselib packages. This
   * class's own tables cover only the 33 listed layouts.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the number of mappers added, and the returned list keeps them in
    // the order they are added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dravevel.provider.DataBinderMapperImpl());
    result.add(new dravevel.com.baselib.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table, initialized only when convertBrIdToString first reads sKeys.
   * It mirrors BR's constants 0 to 13 one for one, so adding or renumbering a BR constant needs
   * the same change here, or the wrong name or null comes back.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      // Id 0 is "_all", matching BR._all, and each following put uses the same number and spelling
      // as the matching BR constant.
      sKeys.put(0, "_all");
      sKeys.put(1, "cancel");
      sKeys.put(2, "item");
      sKeys.put(3, "sure");
      sKeys.put(4, "name");
      sKeys.put(5, "label");
      sKeys.put(6, "cancelSubmit");
      sKeys.put(7, "time");
      sKeys.put(8, "sureSubmit");
      sKeys.put(9, "url");
      sKeys.put(10, "content");
      sKeys.put(11, "notice");
      sKeys.put(12, "view");
      sKeys.put(13, "vm");
    }
  }

  /**
   * Maps tag strings to R.layout ids. Each key is the same literal that the matching switch case
   * compares against, and each value is the R.layout id that INTERNAL_LAYOUT_ID_LOOKUP maps to
   * that case's local id. So for any listed tag t, a view tagged t and passed with the id from
   * getLayoutId(t) reaches the case that accepts t.
   */
  private static class InnerLayoutIdLookup {
    /**
     * String keys match exactly and case-sensitively, so "layout/Fragment_main_0" finds nothing
     * and getLayoutId returns 0 for it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(33);

    static {
      // These puts run once, while the holder class initializes; no code in this class changes the
      // map after that.
      sKeys.put("layout/activity_edit_pwd_0", com.dravevel.resource.resource.investigation.R.layout.activity_edit_pwd);
      sKeys.put("layout/activity_friends_0", com.dravevel.resource.resource.investigation.R.layout.activity_friends);
      sKeys.put("layout/activity_login_0", com.dravevel.resource.resource.investigation.R.layout.activity_login);
      sKeys.put("layout/activity_main_0", com.dravevel.resource.resource.investigation.R.layout.activity_main);
      sKeys.put("layout/activity_main11_0", com.dravevel.resource.resource.investigation.R.layout.activity_main11);
      sKeys.put("layout/activity_main13_0", com.dravevel.resource.resource.investigation.R.layout.activity_main13);
      sKeys.put("layout/activity_main20_0", com.dravevel.resource.resource.investigation.R.layout.activity_main20);
      sKeys.put("layout/activity_main21_0", com.dravevel.resource.resource.investigation.R.layout.activity_main21);
      sKeys.put("layout/activity_new_splash_0", com.dravevel.resource.resource.investigation.R.layout.activity_new_splash);
      sKeys.put("layout/activity_one_picture_0", com.dravevel.resource.resource.investigation.R.layout.activity_one_picture);
      sKeys.put("layout/activity_resource_manager_0", com.dravevel.resource.resource.investigation.R.layout.activity_resource_manager);
      sKeys.put("layout/activity_splash_0", com.dravevel.resource.resource.investigation.R.layout.activity_splash);
      sKeys.put("layout/activity_splash_banner_0", com.dravevel.resource.resource.investigation.R.layout.activity_splash_banner);
      sKeys.put("layout/activity_users_0", com.dravevel.resource.resource.investigation.R.layout.activity_users);
      sKeys.put("layout/activity_web_test_0", com.dravevel.resource.resource.investigation.R.layout.activity_web_test);
      sKeys.put("layout/fragment_main_0", com.dravevel.resource.resource.investigation.R.layout.fragment_main);
      sKeys.put("layout/fragment_mine_0", com.dravevel.resource.resource.investigation.R.layout.fragment_mine);
      sKeys.put("layout/fragment_resource_manager_0", com.dravevel.resource.resource.investigation.R.layout.fragment_resource_manager);
      sKeys.put("layout/fragment_save_list_0", com.dravevel.resource.resource.investigation.R.layout.fragment_save_list);
      sKeys.put("layout/fragment_web_0", com.dravevel.resource.resource.investigation.R.layout.fragment_web);
      sKeys.put("layout/fragment_web3_0", com.dravevel.resource.resource.investigation.R.layout.fragment_web3);
      sKeys.put("layout/fragment_web4_0", com.dravevel.resource.resource.investigation.R.layout.fragment_web4);
      sKeys.put("layout/fragment_work_0", com.dravevel.resource.resource.investigation.R.layout.fragment_work);
      sKeys.put("layout/fragment_work_back_0", com.dravevel.resource.resource.investigation.R.layout.fragment_work_back);
      sKeys.put("layout/fragment_work_back2_0", com.dravevel.resource.resource.investigation.R.layout.fragment_work_back2);
      sKeys.put("layout/fragment_work_back3_0", com.dravevel.resource.resource.investigation.R.layout.fragment_work_back3);
      sKeys.put("layout/fragment_work_back4_0", com.dravevel.resource.resource.investigation.R.layout.fragment_work_back4);
      sKeys.put("layout/item_main_menu_0", com.dravevel.resource.resource.investigation.R.layout.item_main_menu);
      sKeys.put("layout/item_manager_list_0", com.dravevel.resource.resource.investigation.R.layout.item_manager_list);
      sKeys.put("layout/item_manager_type_0", com.dravevel.resource.resource.investigation.R.layout.item_manager_type);
      sKeys.put("layout/item_save_list_0", com.dravevel.resource.resource.investigation.R.layout.item_save_list);
      sKeys.put("layout/layout_item_work_item_0", com.dravevel.resource.resource.investigation.R.layout.layout_item_work_item);
      sKeys.put("layout/layout_item_work_item18_0", com.dravevel.resource.resource.investigation.R.layout.layout_item_work_item18);
    }
  }
}
