package android.support.transition;

public final class R
{
    public static final class id
    {
        public static final int action_container = 2131296271;
        public static final int action_divider = 2131296274;
        public static final int action_image = 2131296275;
        public static final int action_text = 2131296289;
        public static final int actions = 2131296290;
        public static final int async = 2131296299;
        public static final int blocking = 2131296315;
        public static final int chronometer = 2131296336;
        public static final int forever = 2131296397;
        public static final int ghost_view = 2131296405;
        public static final int icon = 2131296412;
        public static final int icon_group = 2131296413;
        public static final int info = 2131296418;
        public static final int italic = 2131296420;
        public static final int line1 = 2131296429;
        public static final int line3 = 2131296430;
        public static final int normal = 2131296459;
        public static final int notification_background = 2131296460;
        public static final int notification_main_column = 2131296461;
        public static final int notification_main_column_container = 2131296462;
        public static final int parent_matrix = 2131296469;
        public static final int right_icon = 2131296490;
        public static final int right_side = 2131296491;
        public static final int save_image_matrix = 2131296494;
        public static final int save_non_transition_alpha = 2131296495;
        public static final int save_scale_type = 2131296496;
        public static final int tag_transition_group = 2131296550;
        public static final int text = 2131296551;
        public static final int text2 = 2131296552;
        public static final int time = 2131296562;
        public static final int title = 2131296563;
        public static final int transition_current_scene = 2131296575;
        public static final int transition_layout_save = 2131296576;
        public static final int transition_position = 2131296577;
        public static final int transition_scene_layoutid_cache = 2131296578;
        public static final int transition_transform = 2131296579;
    }
}
