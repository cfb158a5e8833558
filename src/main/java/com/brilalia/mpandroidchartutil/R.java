package com.brilalia.mpandroidchartutil;

public final class R
{

    public R()
    {
    }

    public static final class attr
    {

        public static final int mp_chart_auto_adapt_text_size = 0x7f03014e;
        public static final int mp_chart_out_value_place_mode = 0x7f03014f;

        public attr()
        {
        }
    }

    public static final class id
    {

        public static final int AVG = 0x7f080001;
        public static final int Simple = 0x7f08000e;

        public id()
        {
        }
    }

    public static final class string
    {

        public static final int app_name = 0x7f0e001f;

        public string()
        {
        }
    }

    public static final class styleable
    {

        public static final int MPAndroidChartUtil[] = {
            0x7f03014e, 0x7f03014f
        };
        public static final int MPAndroidChartUtil_mp_chart_auto_adapt_text_size = 0;
        public static final int MPAndroidChartUtil_mp_chart_out_value_place_mode = 1;

        public styleable()
        {
        }
    }

}
