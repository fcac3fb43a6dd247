/*
 * Captures, at construction, each value a HomeScreen call received, including the six changed and
 * two defaults integers, and keeps them in read-only fields. Because the class implements the
 * function type (Composer, Int) -> Any?, an instance can be passed wherever such a two-argument
 * lambda is expected. Calling invoke forwards every stored value, in declaration order, to
 * restartHomeScreen together with the composer and flags given at call time, and returns whatever
 * that call yields. Nothing is changed between calls, so repeated invocations replay identical
 * arguments.
 */
package com.galvelin.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.google.firebase.auth.FirebaseUser
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.model.Country
import com.galvelin.app.model.SubscriptionPlan
import com.galvelin.app.viewmodel.FilterState
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.MapTileType
import com.galvelin.app.viewmodel.SortOption
import com.galvelin.app.viewmodel.UserVehicleViewModel
import com.galvelin.app.viewmodel.ViewMode

// Holds every HomeScreen argument and re-runs the screen with them when Compose restarts it.
class HomeScreenRecomposeLambda(
    val mainTab: MainTab,
    val selectedIndex: Int?,
    val filterState: FilterState,
    val viewMode: ViewMode,
    val country: Country,
    val map: Map<*, *>,
    val list1: List<*>,
    val appLanguage: AppLanguage,
    val mapTileType: MapTileType,
    val callback1: Function1<*, *>,
    val action1: Function0<*>,
    val callback2: Function1<*, *>,
    val callback3: Function1<*, *>,
    val callback4: Function1<*, *>,
    val callback5: Function1<*, *>,
    val callback6: Function1<*, *>,
    val action2: Function0<*>,
    val action3: Function0<*>,
    val callback7: Function1<*, *>,
    val action4: Function0<*>,
    val value: Int,
    val list2: List<*>,
    val list3: List<*>,
    val userVehicleViewModel: UserVehicleViewModel,
    val biCallback1: Function2<*, *, *>,
    val callback8: Function1<*, *>,
    val biCallback2: Function2<*, *, *>,
    val callback9: Function1<*, *>,
    val callback10: Function1<*, *>,
    val callback11: Function1<*, *>,
    val callback12: Function1<*, *>,
    val callback13: Function1<*, *>,
    val action5: Function0<*>,
    val action6: Function0<*>,
    val action7: Function0<*>,
    val action8: Function0<*>,
    val callback14: Function1<*, *>,
    val firebaseUser: FirebaseUser?,
    val flag: Boolean,
    val text1: String,
    val callback15: Function1<*, *>,
    val action9: Function0<*>,
    val action10: Function0<*>,
    val action11: Function0<*>,
    val sortOption: SortOption,
    val callback16: Function1<*, *>,
    val set: Set<*>,
    val callback17: Function1<*, *>,
    val callback18: Function1<*, *>,
    val text2: String,
    val action12: Function0<*>,
    val action13: Function0<*>,
    val subscriptionPlan: SubscriptionPlan,
    val action14: Function0<*>,
    val triCallback: Function3<*, *, *, *>,
    val biCallback3: Function2<*, *, *>,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int,
    val changed4: Int,
    val changed5: Int,
    val defaults: Int,
    val defaults1: Int,
) : (Composer, Int) -> Any? {

    // Only composer and flags differ from one invocation to the next; every other argument comes
    // from the fields captured when the object was built.
    override fun invoke(composer: Composer, flags: Int): Any? {
        // Arguments are positional, so their order must match restartHomeScreen's parameter list
        // exactly. Many share a type such as Function1<*, *> or Function0<*>, so swapping two
        // would still compile yet wire the wrong callback. A new field must go in at the same
        // position here.
        return restartHomeScreen(mainTab, selectedIndex, filterState, viewMode, country, map, list1, appLanguage, mapTileType, callback1, action1, callback2, callback3, callback4, callback5, callback6, action2, action3, callback7, action4, value, list2, list3, userVehicleViewModel, biCallback1, callback8, biCallback2, callback9, callback10, callback11, callback12, callback13, action5, action6, action7, action8, callback14, firebaseUser, flag, text1, callback15, action9, action10, action11, sortOption, callback16, set, callback17, callback18, text2, action12, action13, subscriptionPlan, action14, triCallback, biCallback3, modifier, changed, changed1, changed2, changed3, changed4, changed5, defaults, defaults1, composer, flags)
    }
}
