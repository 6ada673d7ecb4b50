/*
 * Registers the activities of the "main" route group by filling a caller-supplied map from route
 * key to RouteMeta. Each entry records the route type, activity class, lowercased path, group
 * name, an optional map from parameter name to type code, and two more numbers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dravevel.resource.resource.investigation.ui.EditPwdActivity;
import com.dravevel.resource.resource.investigation.ui.FriendsActivity;
import com.dravevel.resource.resource.investigation.ui.LoginActivity;
import com.dravevel.resource.resource.investigation.ui.MainActivity;
import com.dravevel.resource.resource.investigation.ui.ResourceManagerActivity;
import com.dravevel.resource.resource.investigation.ui.SplashActivity;
import com.dravevel.resource.resource.investigation.ui.UsersActivity;
import com.dravevel.resource.resource.investigation.view.PictureActivity;
import com.dravevel.resource.resource.investigation.web.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The lookup key keeps its mixed case, while the path stored inside RouteMeta is lowercased.
    atlas.put("/main/EditPwdActivity", RouteMeta.build(RouteType.ACTIVITY, EditPwdActivity.class, "/main/editpwdactivity", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/FriendsActivity", RouteMeta.build(RouteType.ACTIVITY, FriendsActivity.class, "/main/friendsactivity", "main", null, -1, Integer.MIN_VALUE));
    // The anonymous HashMap subclass declares the one parameter this route takes, "phoneNum", with
    // its type code.
    atlas.put("/main/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/main/loginactivity", "main", new HashMap<String, Integer>() {{put("phoneNum", 8); }}, -1, Integer.MIN_VALUE));
    // The key spelled "ManiActivity" resolves to MainActivity.class, so lookups must use that
    // exact spelling.
    atlas.put("/main/ManiActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/maniactivity", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/PictureActivity", RouteMeta.build(RouteType.ACTIVITY, PictureActivity.class, "/main/pictureactivity", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/ResourceManagerActivity", RouteMeta.build(RouteType.ACTIVITY, ResourceManagerActivity.class, "/main/resourcemanageractivity", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/SplashActivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/main/splashactivity", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/UsersActivity", RouteMeta.build(RouteType.ACTIVITY, UsersActivity.class, "/main/usersactivity", "main", null, -1, Integer.MIN_VALUE));
    // Both parameters, "mTitle" and "html", carry the same type code.
    atlas.put("/main/WebActivity", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/main/webactivity", "main", new HashMap<String, Integer>() {{put("mTitle", 8); put("html", 8); }}, -1, Integer.MIN_VALUE));
  }
}
