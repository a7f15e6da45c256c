package com.example.ivbaranov.ma;

public final class R {
    public static final class attr {
        public static final int mli_initials = 2130772343;
        public static final int mli_initials_number = 2130772344;
        public static final int mli_letter = 2130772339;
        public static final int mli_letter_color = 2130772340;
        public static final int mli_letter_size = 2130772341;
        public static final int mli_letters_number = 2130772342;
        public static final int mli_round_rect_rx = 2130772345;
        public static final int mli_round_rect_ry = 2130772346;
        public static final int mli_shape_color = 2130772337;
        public static final int mli_shape_type = 2130772338;
    }

    public static final class id {
        public static final int circle = 2131624055;
        public static final int rect = 2131624056;
        public static final int round_rect = 2131624057;
        public static final int triangle = 2131624058;
    }

    public static final class styleable {
        public static final int[] MaterialLetterIcon = new int[]{2130772337, 2130772338, 2130772339, 2130772340, 2130772341, 2130772342, 2130772343, 2130772344, 2130772345, 2130772346};
        public static final int MaterialLetterIcon_mli_initials = 6;
        public static final int MaterialLetterIcon_mli_initials_number = 7;
        public static final int MaterialLetterIcon_mli_letter = 2;
        public static final int MaterialLetterIcon_mli_letter_color = 3;
        public static final int MaterialLetterIcon_mli_letter_size = 4;
        public static final int MaterialLetterIcon_mli_letters_number = 5;
        public static final int MaterialLetterIcon_mli_round_rect_rx = 8;
        public static final int MaterialLetterIcon_mli_round_rect_ry = 9;
        public static final int MaterialLetterIcon_mli_shape_color = 0;
        public static final int MaterialLetterIcon_mli_shape_type = 1;
    }
}
