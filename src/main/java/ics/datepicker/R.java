package ics.datepicker;

public final class R {
	public static final class attr {
        /** 
         the style to apply to the calendar view.
         <p>May be a reference to another 
           theme attribute or an explicit constraint definition.</p>
         */
        public static final int calendarViewStyle = 0x7f010004;
        /**
         * <p>Should this CalendarView display week number</p>
		 */
        public static final int cv_showWeekNumber = 0x7f010006;
        /**
         * <p>The first day of week according to {@link java.util.Calendar}.</p>
         */
        public static final int cv_firstDayOfWeek = 0x7f010005;
        /**
         * <p>The earliest enable date.</p>
         */
        public static final int cv_minDate = 0x7f010007;
        /**
         * <p>The latest enable date.</p>
         */
        public static final int cv_maxDate = 0x7f010008;
        /**
         * <p>The number of shown weeks.</p>
         */
        public static final int cv_shownWeekCount = 0x7f010009;
        /**
         * <p>The color for the selected week background</p>
         */
        public static final int cv_selectedWeekBackgroundColor = 0x7f01000a;
        /**
         * <p>The color for the focused month date.</p>
         */
        public static final int cv_focusedMonthDateColor = 0x7f01000b;
        /**
         * <p>The color for the unfocused month date.</p>
         */
        public static final int cv_unfocusedMonthDateColor = 0x7f01000c;
        /**
         * <p>The color for the week numbers</p>
         */
        public static final int cv_weekNumberColor = 0x7f01000d;
        /**
         * <p>The color for the week separator line</p>
         */
        public static final int cv_weekSeparatorLineColor = 0x7f01000e;
        /**
         * <p>The drawable for the vertical bar shown at the beginning and at the end
         * of the selected date.</p>
         */
        public static final int cv_selectedDateVerticalBar = 0x7f01000f;
        /**
         * <p>The text appearance for the week day abbreviation of the calendar header.</p>
         */
        public static final int cv_weekDayTextAppearance = 0x7f010010;
        /**
         * <p>The text appearance for the day numbers of the calendar grid.</p>
         */
        public static final int cv_dateTextAppearance = 0x7f010011;
        /** 
         The divider for the calendar.
         */
        public static final int cv_dividerHorizontal = 0x7f010012;
        /** 
         the style to apply to the date picker.
         <p>May be a reference to another 
           theme attribute or an explicit constraint definition.</p>
         */
        public static final int datePickerStyle = 0x7f010013;
        /** 
         The start year (inclusive).
         */
        public static final int dp_startYear = 0x7f010014;
        /** 
         The end year (inclusive).
         */
        public static final int dp_endYear = 0x7f010015;
        /** 
         Whether the spinners are shown.
         */
        public static final int dp_spinnersShown = 0x7f010016;
        /** 
         Whether the calendar view is shown.
         */
        public static final int dp_calendarViewShown = 0x7f010017;
        /** 
         The earliest enable date.
         */
        public static final int dp_minDate = 0x7f010018;
        /** 
         The latest enable date.
         */
        public static final int dp_maxDate = 0x7f010019;
        /** 
         The inner layout used to construct the picker.
         */
        public static final int dp_internalLayout = 0x7f01001a;
        /** 
         The solid color for the picker.
         */
        public static final int solidColor = 0x7f01001c;
        /** 
         The drawable for the picker's selection divider.
         */
        public static final int selectionDivider = 0x7f01001d;
        /** The height of the selection divider.
         */
        public static final int selectionDividerHeight = 0x7f01001e;
        /** The minimal left padding of the selection divider.
         */
        public static final int selectionDividerMarginLeft = 0x7f01001f;
        /**
         * The minimal right padding of the selection divider.
         */
        public static final int selectionDividerMarginRight = 0x7f010020;
        /** The distance between the two selection dividers.
         */
        public static final int selectionDividersDistance = 0x7f010021;
        /** The min height of the picker.
         */
        public static final int internalMinHeight = 0x7f010022;
        /** The max height of the picker.
         */
        public static final int internalMaxHeight = 0x7f010023;
        /** The min width of the picker.
         */
        public static final int internalMinWidth = 0x7f010024;
        /** The max width of the picker.
         */
        public static final int internalMaxWidth = 0x7f010025;
        /** The inner layout used to construct the picker.
         */
        public static final int internalLayout = 0x7f010026;
        /** 
         The drawable displayed when virtual buttons are pressed.
         */
        public static final int virtualButtonPressedDrawable = 0x7f010027;
        /** 
         the style to apply to the number picker.
         <p>May be a reference to another 
           theme attribute or an explicit constraint definition.</p>
         */
        public static final int numberPickerStyle = 0x7f01001b;
    };
    public static final class color {
    	 /** Standard background color */
        public static final int transparent = 0x7f0a0000;
    	
    };
	
	public static final class drawable {
        public static final int item_background_holo_light = 0x7f0201e0;
        public static final int item_background_holo_dark = 0x7f0201df;
        public static final int list_divider_holo_light = 0x7f0201e7;
        public static final int list_divider_holo_dark = 0x7f0201e6;
        public static final int list_focused_holo = 0x7f0201e8;
        public static final int list_longpressed_holo = 0x7f0201e9;
        public static final int list_pressed_holo_light = 0x7f0201eb;
        public static final int list_pressed_holo_dark = 0x7f0201ea;
        public static final int list_selector_background_transition_holo_light = 0x7f0201ee;
        public static final int list_selector_background_transition_holo_dark = 0x7f0201ed;
        public static final int list_selector_disabled_holo_light = 0x7f0201f0;
        public static final int list_selector_disabled_holo_dark = 0x7f0201ef;
        public static final int transparent = 0x7f020273;
        public static final int np_numberpicker_selection_divider = 0x7f0201f4;
        public static final int day_picker_week_view_dayline_holo = 0x7f0200c1;
        public static final int datepicker_dialog_bg = 0x7f0200c0;
    };
    public static final class id {
        public static final int cv_month_name = 0x7f07016b;
        public static final int month = 0x7f07017c;
        public static final int day = 0x7f07017d;
        public static final int year = 0x7f07017e;
        public static final int cv_day_names = 0x7f07016c;
        public static final int cv_divider = 0x7f07016d;
        public static final int calendar_view = 0x7f07017f;
        public static final int pickers = 0x7f07017b;
        public static final int datePicker = 0x7f07017a;
        public static final int np__increment = 0x7f070001;
        public static final int np__numberpicker_input = 0x7f0702bc;
        public static final int np__decrement = 0x7f070002;
        public static final int left_picker = 0x7f07032a;
        public static final int middle_picker = 0x7f07032b;
        public static final int right_picker = 0x7f07032c;
        public static final int wheel_picker = 0x7f070329;

        /**
         * Id for the cancel button.
         */
        public static final int cancel_btn = 0x7f07021e;
		public final static int date_picker_layout = 0x7f07021d;
		public final static int confirm_btn = 0x7f07021f;
		public final static int title = 0x7f0700b7; 
    };
    
    public static final class string {
    	public static final int cancel = 0x7f080003;
    	/** Title for date picker dialog */
        public static final int date_picker_dialog_title = 0x7f080004;
    	public static final int date_time_set = 0x7f080005;
    	/** Title for the done button */
        public static final int date_time_done = 0x7f080006;
        /** Title for the date picker increment button */
        public static final int date_picker_increment_month_button = 0x7f080007;
        /** Title for the date picker decrement button */
        public static final int date_picker_decrement_month_button = 0x7f080008;
        /** Title for the date picker increment button */
        public static final int date_picker_increment_day_button = 0x7f080009;
        /** Title for the date picker decrement button */
        public static final int date_picker_decrement_day_button = 0x7f08000a;
        /** Title for the date picker increment button */
        public static final int date_picker_increment_year_button = 0x7f08000b;
        /** Title for the date picker decrement button */
        public static final int date_picker_decrement_year_button = 0x7f08000c;
	};

	public static final class layout {
        public static final int calendar_view = 0x7f030048;
        public static final int activity_samples = 0x7f030037;
        public static final int date_picker_dialog = 0x7f03004e;
        public static final int date_picker_holo = 0x7f03004f;
        public static final int number_picker_with_selector_wheel = 0x7f0300b6;
        public static final int ics_date_picker_dialog = 0x7f030085;
        public static final int wheel_picker_dialog = 0x7f0300e3;
        public static final int wheel_picker_holo = 0x7f0300e4;
        public static final int number_picker_with_selector_wheel_small_text_size = 0x7f0300b7;
    };
    
    public static final class styleable {
    	 /** 
         Attributes that can be used with a CalendarView.
         */
         public static final int[] CalendarView = {
        	 0x7f010005,0x7f010006,0x7f010007,0x7f010008,
             0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,
             0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,
             0x7f010011,0x7f010012
         };
         public static final int CalendarView_cv_dateTextAppearance = 12;
         public static final int CalendarView_cv_dividerHorizontal = 13;
         public static final int CalendarView_cv_firstDayOfWeek = 0;
         public static final int CalendarView_cv_focusedMonthDateColor = 6;
         public static final int CalendarView_cv_maxDate = 3;
         public static final int CalendarView_cv_minDate = 2;
         public static final int CalendarView_cv_selectedDateVerticalBar = 10;
         public static final int CalendarView_cv_selectedWeekBackgroundColor = 5;
         public static final int CalendarView_cv_showWeekNumber = 1;
         public static final int CalendarView_cv_shownWeekCount = 4;
         public static final int CalendarView_cv_unfocusedMonthDateColor = 7;
         public static final int CalendarView_cv_weekDayTextAppearance = 11;
         public static final int CalendarView_cv_weekNumberColor = 8;
         public static final int CalendarView_cv_weekSeparatorLineColor = 9;
         /** Attributes that can be used with a DatePicker.
          */
          public static final int[] DatePicker = {
              0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a
          };
          public static final int DatePicker_dp_calendarViewShown = 3;
          public static final int DatePicker_dp_endYear = 1;
          public static final int DatePicker_dp_internalLayout = 6;
          public static final int DatePicker_dp_maxDate = 5;
          public static final int DatePicker_dp_minDate = 4;
          public static final int DatePicker_dp_spinnersShown = 2;
          public static final int DatePicker_dp_startYear = 0;
          /** Attributes that can be used with a NumberPicker.
           */
           public static final int[] NumberPicker = {
               0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
               0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
               0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027
           };
           public static final int NumberPicker_internalLayout = 10;
           public static final int NumberPicker_internalMaxHeight = 7;
           public static final int NumberPicker_internalMaxWidth = 9;
           public static final int NumberPicker_internalMinHeight = 6;
           public static final int NumberPicker_internalMinWidth = 8;
           public static final int NumberPicker_selectionDivider = 1;
           public static final int NumberPicker_selectionDividerHeight = 2;
           public static final int NumberPicker_selectionDividerMarginLeft = 3;
           public static final int NumberPicker_selectionDividerMarginRight = 4;
           public static final int NumberPicker_selectionDividersDistance = 5;
           public static final int NumberPicker_solidColor = 0;
           public static final int NumberPicker_virtualButtonPressedDrawable = 11;
           public static final int TextAppearanceCompatStyleable_android_textSize = 0;
           public static final int[] TextAppearanceCompatStyleable = {
        	   android.R.attr.textSize
           };
    };
    public static final class style {
        public static final int Alert = 0x7f09000a;
        public static final int NPWidget_NumberPicker = 0x7f090012;
        public static final int NPWidget_Holo_NumberPicker = 0x7f090013;
        public static final int NPWidget_Holo_Light_NumberPicker = 0x7f090014;
        public static final int SampleTheme = 0x7f09000f;
        public static final int NPWidget = 0x7f090011;
        public static final int SampleTheme_Light = 0x7f090010;

        public static final int Widget_CalendarView = 0x7f090003;
        public static final int Widget_Holo_CalendarView = 0x7f090004;
        public static final int Widget_Holo_Light_CalendarView = 0x7f090005;
        public static final int TextAppearance_Small_CalendarViewWeekDayView = 0x7f090006;
        public static final int TextAppearance_Holo_CalendarViewWeekDayView = 0x7f090007;
        public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView = 0x7f090008;
        public static final int Widget = 0x7f090002;
        public static final int Widget_Holo_Light_DatePicker = 0x7f09000e;
        public static final int Widget_Holo_DatePicker = 0x7f09000d;
        public static final int Widget_DatePicker = 0x7f09000c;
        public static final int Theme_Dialog_Alert = 0x7f090009;
        public static final int WhilePickerDialog = 0x7f09000b;
    };
	
}
