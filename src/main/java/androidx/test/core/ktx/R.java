package androidx.test.core.ktx;

public final class R {
   private R() {
   }

   public static final class id {
      public static final int view_tree_lifecycle_owner = 2131297304;

      private id() {
      }
   }

   public static final class style {
      public static final int WhiteBackgroundDialogTheme = 2132017916;
      public static final int WhiteBackgroundTheme = 2132017917;

      private style() {
      }
   }
}
