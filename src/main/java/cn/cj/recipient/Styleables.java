/*
 * Holds attribute id arrays for custom views, each paired with int constants that give each
 * entry's position in its array. Every array lists its ids in ascending order, and the constants
 * that follow it number those entries from 0 upward in the same order. An id's place in the array
 * and its constant must therefore stay in step. Inserting an id anywhere but the end moves every
 * later entry without changing the literal constants. The constant prefixes do not always repeat
 * the array name, so a constant belongs to the array declared just above it. The class holds only
 * static fields and runs no code.
 */
package cn.cj.recipient;

public final class Styleables {
	   /**
	    * Single-entry array, so its only constant, AttachmentDisplayLayout_mIsShow, is 0. A second
	    * id would need its own constant at 1.
	    */
	   public static final int[] AttachmentLayoutStyleable = { 2130772111 };
	   public static final int AttachmentDisplayLayout_mIsShow = 0;
	   /**
	    * Ten consecutive ids indexed by the CX_NumberPicker constants 0 through 9. These have the
	    * same order as the NumberPicker constants further down but index this array, whose ids
	    * differ.
	    */
	   public static final int[] CX_NumberPickerStyleable = { 2130772130, 2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139 };
	   public static final int CX_NumberPicker_cx_solidColor = 0;
	   public static final int CX_NumberPicker_cx_selectionDivider = 1;
	   public static final int CX_NumberPicker_cx_selectionDividerHeight = 2;
	   public static final int CX_NumberPicker_cx_selectionDividersDistance = 3;
	   public static final int CX_NumberPicker_cx_internalMinHeight = 4;
	   public static final int CX_NumberPicker_cx_internalMaxHeight = 5;
	   public static final int CX_NumberPicker_cx_internalMinWidth = 6;
	   public static final int CX_NumberPicker_cx_internalMaxWidth = 7;
	   public static final int CX_NumberPicker_cx_internalLayout = 8;
	   public static final int CX_NumberPicker_cx_virtualButtonPressedDrawable = 9;
	   /**
	    * Eleven consecutive ids addressed by the CX_PagerSlidingTabStrip constants. indicatorColor
	    * sits at 0 and textAllCaps at 10, the last valid position for an array of length 11.
	    */
	   public static final int[] CX_PagerSlidingTabStripStyleable = { 2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123 };
	   public static final int CX_PagerSlidingTabStrip_indicatorColor = 0;
	   public static final int CX_PagerSlidingTabStrip_underlineColor = 1;
	   public static final int CX_PagerSlidingTabStrip_dividerColor = 2;
	   public static final int CX_PagerSlidingTabStrip_indicatorHeight = 3;
	   public static final int CX_PagerSlidingTabStrip_underlineHeight = 4;
	   public static final int CX_PagerSlidingTabStrip_dividerPadding = 5;
	   public static final int CX_PagerSlidingTabStrip_tabPaddingLeftRight = 6;
	   public static final int CX_PagerSlidingTabStrip_scrollOffset = 7;
	   public static final int CX_PagerSlidingTabStrip_tabBackground = 8;
	   public static final int CX_PagerSlidingTabStrip_shouldExpand = 9;
	   public static final int CX_PagerSlidingTabStrip_textAllCaps = 10;
	   /**
	    * Fourteen consecutive ids indexed 0 to 13 by the CalendarView_cv constants. Inserting an
	    * id before the end would leave later constants, such as dividerHorizontal at 13, pointing
	    * one entry early.
	    */
	   public static final int[] CalendarViewStyleable = { 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030 };
	   public static final int CalendarView_cv_firstDayOfWeek = 0;
	   public static final int CalendarView_cv_showWeekNumber = 1;
	   public static final int CalendarView_cv_minDate = 2;
	   public static final int CalendarView_cv_maxDate = 3;
	   public static final int CalendarView_cv_shownWeekCount = 4;
	   public static final int CalendarView_cv_selectedWeekBackgroundColor = 5;
	   public static final int CalendarView_cv_focusedMonthDateColor = 6;
	   public static final int CalendarView_cv_unfocusedMonthDateColor = 7;
	   public static final int CalendarView_cv_weekNumberColor = 8;
	   public static final int CalendarView_cv_weekSeparatorLineColor = 9;
	   public static final int CalendarView_cv_selectedDateVerticalBar = 10;
	   public static final int CalendarView_cv_weekDayTextAppearance = 11;
	   public static final int CalendarView_cv_dateTextAppearance = 12;
	   public static final int CalendarView_cv_dividerHorizontal = 13;
	   /**
	    * Two ids indexed by constants with a CircleImageView prefix rather than CircleImage:
	    * border_width at 0 and border_color at 1.
	    */
	   public static final int[] CircleImageStyleable = { 2130772109, 2130772110 };
	   public static final int CircleImageView_border_width = 0;
	   public static final int CircleImageView_border_color = 1;
	   /**
	    * Seven consecutive ids indexed 0 to 6 by the DatePicker_dp constants, ending with
	    * internalLayout at 6.
	    */
	   public static final int[] DatePickerStyleable = { 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049 };
	   /**
	    * The deprecated constants still mark real positions. The ids at 0 and 1 remain in the
	    * array, so spinnersShown stays at 2 and every later constant keeps its value.
	    */
	   @Deprecated
	   public static final int DatePicker_dp_startYear = 0;
	   @Deprecated
	   public static final int DatePicker_dp_endYear = 1;
	   public static final int DatePicker_dp_spinnersShown = 2;
	   public static final int DatePicker_dp_calendarViewShown = 3;
	   public static final int DatePicker_dp_minDate = 4;
	   public static final int DatePicker_dp_maxDate = 5;
	   public static final int DatePicker_dp_internalLayout = 6;
	   /**
	    * Four consecutive ids, with the ExpandablePanel constants running from handle at 0 to
	    * animationDuration at 3.
	    */
	   public static final int[] ExpandablePanelStyleable = { 2130772102, 2130772103, 2130772104, 2130772105 };
	   public static final int ExpandablePanel_handle = 0;
	   public static final int ExpandablePanel_content = 1;
	   public static final int ExpandablePanel_collapsedHeight = 2;
	   public static final int ExpandablePanel_animationDuration = 3;
	   /**
	    * The largest array, with 52 consecutive ids. The K9Styles constants cover every position,
	    * from iconFolder at 0 to contactPictureFallbackDefaultBackgroundColor at 51, so no entry
	    * lacks a constant.
	    */
	   public static final int[] K9Styles = { 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096, 2130772097, 2130772098, 2130772099, 2130772100, 2130772101 };
	   public static final int K9Styles_iconFolder = 0;
	   public static final int K9Styles_iconListItemMenu = 1;
	   public static final int K9Styles_iconMenuInfoDetails = 2;
	   public static final int K9Styles_iconActionAddAttachment = 3;
	   public static final int K9Styles_iconActionAddCcBcc = 4;
	   public static final int K9Styles_iconActionArchive = 5;
	   public static final int K9Styles_iconActionCompose = 6;
	   public static final int K9Styles_iconActionReply = 7;
	   public static final int K9Styles_iconActionForward = 8;
	   public static final int K9Styles_iconActionDelete = 9;
	   public static final int K9Styles_iconActionMoveOrCopy = 10;
	   public static final int K9Styles_iconActionNextMessage = 11;
	   public static final int K9Styles_iconActionPreviousMessage = 12;
	   public static final int K9Styles_iconActionRefresh = 13;
	   public static final int K9Styles_iconActionSearch = 14;
	   public static final int K9Styles_iconActionSearchFolder = 15;
	   public static final int K9Styles_iconActionSend = 16;
	   public static final int K9Styles_iconActionSettings = 17;
	   public static final int K9Styles_iconActionSingleMessageOptions = 18;
	   public static final int K9Styles_iconActionSort = 19;
	   public static final int K9Styles_iconActionSpam = 20;
	   public static final int K9Styles_iconActionFlag = 21;
	   public static final int K9Styles_iconActionUnflag = 22;
	   public static final int K9Styles_iconActionMarkAsRead = 23;
	   public static final int K9Styles_iconActionMarkAsUnread = 24;
	   public static final int K9Styles_iconActionRemoteSearch = 25;
	   public static final int K9Styles_iconActionAbout = 26;
	   public static final int K9Styles_iconActionAdd = 27;
	   public static final int K9Styles_iconActionImportExport = 28;
	   public static final int K9Styles_iconActionUpload = 29;
	   public static final int K9Styles_iconActionSelectAll = 30;
	   public static final int K9Styles_iconActionSave = 31;
	   public static final int K9Styles_iconActionCancel = 32;
	   public static final int K9Styles_iconActionRequestReadReceipt = 33;
	   public static final int K9Styles_textColorPrimaryRecipientDropdown = 34;
	   public static final int K9Styles_textColorSecondaryRecipientDropdown = 35;
	   public static final int K9Styles_backgroundColorChooseAccountHeader = 36;
	   public static final int K9Styles_messageListSelectedBackgroundColor = 37;
	   public static final int K9Styles_messageListReadItemBackgroundColor = 38;
	   public static final int K9Styles_messageListUnreadItemBackgroundColor = 39;
	   public static final int K9Styles_messageListThreadCountForegroundColor = 40;
	   public static final int K9Styles_messageListThreadCountBackground = 41;
	   public static final int K9Styles_messageListActiveItemBackgroundColor = 42;
	   public static final int K9Styles_messageListDividerColor = 43;
	   public static final int K9Styles_messageListCheckbox = 44;
	   public static final int K9Styles_messageViewHeaderBackgroundColor = 45;
	   public static final int K9Styles_messageViewAttachmentBackground = 46;
	   public static final int K9Styles_messageComposeAddContactImage = 47;
	   public static final int K9Styles_composerBackgroundColor = 48;
	   public static final int K9Styles_compatDividerVertical = 49;
	   public static final int K9Styles_compatSelectableItemBackground = 50;
	   public static final int K9Styles_contactPictureFallbackDefaultBackgroundColor = 51;
	   /**
	    * Single id, reached through LockPatternView_aspect at index 0. The constant's prefix names
	    * a view rather than repeating the array name.
	    */
	   public static final int[] LockPatternStyleable = { 2130772108 };
	   public static final int LockPatternView_aspect = 0;
	   /**
	    * Sixteen consecutive ids, mapped in order by the MenuDrawer constants from
	    * mdContentBackground at 0 to mdPosition at 15.
	    */
	   public static final int[] MenuDrawerStyleable = { 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996 };
	   public static final int MenuDrawer_mdContentBackground = 0;
	   public static final int MenuDrawer_mdMenuBackground = 1;
	   public static final int MenuDrawer_mdMenuSize = 2;
	   public static final int MenuDrawer_mdActiveIndicator = 3;
	   public static final int MenuDrawer_mdDropShadowEnabled = 4;
	   public static final int MenuDrawer_mdDropShadowSize = 5;
	   public static final int MenuDrawer_mdDropShadowColor = 6;
	   public static final int MenuDrawer_mdDropShadow = 7;
	   public static final int MenuDrawer_mdTouchBezelSize = 8;
	   public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
	   public static final int MenuDrawer_mdMaxAnimationDuration = 10;
	   public static final int MenuDrawer_mdSlideDrawable = 11;
	   public static final int MenuDrawer_mdDrawerOpenUpContentDescription = 12;
	   public static final int MenuDrawer_mdDrawerClosedUpContentDescription = 13;
	   public static final int MenuDrawer_mdDrawOverlay = 14;
	   public static final int MenuDrawer_mdPosition = 15;
	   /**
	    * Ten consecutive ids with the same index layout as CX_NumberPickerStyleable, from
	    * solidColor at 0 to virtualButtonPressedDrawable at 9. The two constant sets give equal
	    * positions while the two arrays hold different ids.
	    */
	   public static final int[] NumberPickerStyleable = { 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041 };
	   public static final int NumberPicker_solidColor = 0;
	   public static final int NumberPicker_selectionDivider = 1;
	   public static final int NumberPicker_selectionDividerHeight = 2;
	   public static final int NumberPicker_selectionDividersDistance = 3;
	   public static final int NumberPicker_internalMinHeight = 4;
	   public static final int NumberPicker_internalMaxHeight = 5;
	   public static final int NumberPicker_internalMinWidth = 6;
	   public static final int NumberPicker_internalMaxWidth = 7;
	   public static final int NumberPicker_internalLayout = 8;
	   public static final int NumberPicker_virtualButtonPressedDrawable = 9;
	   /**
	    * Nineteen consecutive ids indexed 0 to 18 by the PullToRefresh constants. ptrDrawableTop
	    * and ptrDrawableBottom sit at 17 and 18, after ptrAdapterViewBackground rather than beside
	    * ptrDrawableStart and ptrDrawableEnd, so positions follow this list and not the name
	    * grouping.
	    */
	   public static final int[] PullToRefreshStyleable = { 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015 };
	   public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
	   public static final int PullToRefresh_ptrHeaderBackground = 1;
	   public static final int PullToRefresh_ptrHeaderTextColor = 2;
	   public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
	   public static final int PullToRefresh_ptrMode = 4;
	   public static final int PullToRefresh_ptrShowIndicator = 5;
	   public static final int PullToRefresh_ptrDrawable = 6;
	   public static final int PullToRefresh_ptrDrawableStart = 7;
	   public static final int PullToRefresh_ptrDrawableEnd = 8;
	   public static final int PullToRefresh_ptrOverScroll = 9;
	   public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
	   public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
	   public static final int PullToRefresh_ptrAnimationStyle = 12;
	   public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
	   public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
	   public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
	   public static final int PullToRefresh_ptrAdapterViewBackground = 16;
	   public static final int PullToRefresh_ptrDrawableTop = 17;
	   public static final int PullToRefresh_ptrDrawableBottom = 18;
	   /**
	    * Single id, reached through SettingView2_leftText2 at index 0.
	    */
	   public static final int[] Settings2Styleable = { 2130772107 };
	   public static final int SettingView2_leftText2 = 0;
	   /**
	    * Single id, reached through SettingView_leftText at index 0. SettingViewStyleable below is
	    * bound to this same array instance, not a copy, so both names share the one entry and the
	    * one index.
	    */
	   public static final int[] SettingsStyleable = { 2130772106 };
	   public static final int SettingView_leftText = 0;
	   /** SettingRelativeLayout reads the SettingView array under this name. */
	   public static final int[] SettingViewStyleable = SettingsStyleable;
	   /**
	    * Single id, indexed by SlideExpandableListView_mode at 0.
	    */
	   public static final int[] SlideExpandableListViewStyleable = { 2130772112 };
	   public static final int SlideExpandableListView_mode = 0;
	   /**
	    * Five consecutive ids indexed 0 to 4 by constants with a lowercase cx_SlidingUpPanelLayout
	    * prefix, running from cx_collapsedHeight to cx_dragView.
	    */
	   public static final int[] SlidingUpPanelStyleable = { 2130772124, 2130772125, 2130772126, 2130772127, 2130772128 };
	   public static final int cx_SlidingUpPanelLayout_cx_collapsedHeight = 0;
	   public static final int cx_SlidingUpPanelLayout_cx_shadowHeight = 1;
	   public static final int cx_SlidingUpPanelLayout_cx_fadeColor = 2;
	   public static final int cx_SlidingUpPanelLayout_cx_flingVelocity = 3;
	   public static final int cx_SlidingUpPanelLayout_cx_dragView = 4;
	   /**
	    * Twelve consecutive ids, indexed by the SwipeListView constants in list order from
	    * swipeOpenOnLongPress at 0 to swipeDrawableUnchecked at 11.
	    */
	   public static final int[] SwipeListViewStyleable = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
	   public static final int SwipeListView_swipeOpenOnLongPress = 0;
	   public static final int SwipeListView_swipeAnimationTime = 1;
	   public static final int SwipeListView_swipeOffsetLeft = 2;
	   public static final int SwipeListView_swipeOffsetRight = 3;
	   public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
	   public static final int SwipeListView_swipeFrontView = 5;
	   public static final int SwipeListView_swipeBackView = 6;
	   public static final int SwipeListView_swipeMode = 7;
	   public static final int SwipeListView_swipeActionLeft = 8;
	   public static final int SwipeListView_swipeActionRight = 9;
	   public static final int SwipeListView_swipeDrawableChecked = 10;
	   public static final int SwipeListView_swipeDrawableUnchecked = 11;
	   /**
	    * Its single id is far smaller than the ids in every other array here.
	    * TextAppearanceCompatStyleable_android_textSize indexes it at 0.
	    */
	   public static final int[] TextAppearanceCompatStyleable = { 16842901 };
	   public static final int TextAppearanceCompatStyleable_android_textSize = 0;

}
