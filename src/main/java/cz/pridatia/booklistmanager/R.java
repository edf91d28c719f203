package cz.pridatia.booklistmanager;

/** Application resource IDs. */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;
    public static int ic_launcher_background = 0x7f050041;
    public static int purple_200 = 0x7f050058;
    public static int purple_500 = 0x7f050059;
    public static int purple_700 = 0x7f05005a;
    public static int teal_200 = 0x7f050067;
    public static int teal_700 = 0x7f050068;
    public static int white = 0x7f05006d;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f070072;
    public static int ic_launcher_foreground = 0x7f070073;
    public static int ic_launcher_monochrome = 0x7f070074;
    public static int logo = 0x7f070075;
    public static int logo_monochrome = 0x7f070076;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0c0000;
    public static int ic_launcher_round = 0x7f0c0001;
  }

  public static final class string {
    private string() {}

    public static int add = 0x7f0d001b;
    public static int add_book = 0x7f0d001c;
    public static int add_book_error = 0x7f0d001d;
    public static int add_book_isbn_error = 0x7f0d001e;
    public static int add_book_isbn_error_already_exists = 0x7f0d001f;
    public static int add_book_isbn_error_invalid = 0x7f0d0020;
    public static int add_book_isbn_error_required = 0x7f0d0021;
    public static int add_book_label_author_optional = 0x7f0d0022;
    public static int add_book_label_isbn = 0x7f0d0023;
    public static int add_book_label_quantity_label = 0x7f0d0024;
    public static int add_book_label_title_optional = 0x7f0d0025;
    public static int add_book_quantity_error_required = 0x7f0d0026;
    public static int add_book_title = 0x7f0d0027;
    public static int add_collection = 0x7f0d0028;
    public static int add_collection_create_button = 0x7f0d0029;
    public static int add_collection_hint = 0x7f0d002a;
    public static int add_collection_name_error_empty = 0x7f0d002b;
    public static int add_collection_name_error_too_long = 0x7f0d002c;
    public static int add_collection_name_error_too_short = 0x7f0d002d;
    public static int add_collection_name_hint = 0x7f0d002e;
    public static int add_collection_name_placeholder = 0x7f0d002f;
    public static int add_collection_name_required = 0x7f0d0030;
    public static int add_collection_name_title = 0x7f0d0031;
    public static int add_collection_title = 0x7f0d0032;
    public static int app_name = 0x7f0d0034;
    public static int back = 0x7f0d0035;
    public static int books_empty = 0x7f0d0036;
    public static int cancel = 0x7f0d003e;
    public static int collection_options = 0x7f0d0041;
    public static int collections_empty = 0x7f0d0042;
    public static int collections_title = 0x7f0d0043;
    public static int delete_book = 0x7f0d0058;
    public static int delete_book_confirm = 0x7f0d0059;
    public static int delete_collection = 0x7f0d005a;
    public static int delete_collection_action = 0x7f0d005b;
    public static int delete_collection_confirm = 0x7f0d005c;
    public static int error_message = 0x7f0d005e;
    public static int export_to_excel = 0x7f0d005f;
    public static int exported_to = 0x7f0d0060;
    public static int home = 0x7f0d0061;
    public static int icon_alt_decrease_book = 0x7f0d0062;
    public static int icon_alt_delete_book = 0x7f0d0063;
    public static int icon_alt_increase_book = 0x7f0d0064;
    public static int main_collection_not_exist = 0x7f0d00a0;
    public static int main_collection_not_selected = 0x7f0d00a1;
    public static int main_collection_not_selected_camera = 0x7f0d00a2;
    public static int main_collection_scan_isbn = 0x7f0d00a3;
    public static int main_confirm_button = 0x7f0d00a4;
    public static int main_confirm_isbn_question = 0x7f0d00a5;
    public static int main_reset_isbn = 0x7f0d00a6;
    public static int main_scanned_isbn_label = 0x7f0d00a7;
    public static int main_snackbar_book_added = 0x7f0d00a8;
    public static int main_snackbar_quantity_increased = 0x7f0d00a9;
    public static int save = 0x7f0d00ae;
    public static int scan_isbn_camera_permission_required = 0x7f0d00af;
    public static int scan_isbn_cancel = 0x7f0d00b0;
    public static int scan_isbn_grant_permission = 0x7f0d00b1;
    public static int scan_isbn_instruction = 0x7f0d00b2;
    public static int scan_isbn_scanned = 0x7f0d00b3;
    public static int scan_isbn_title = 0x7f0d00b4;
    public static int select_collection = 0x7f0d00b6;
    public static int settings = 0x7f0d00b8;
    public static int settings_camera_timeout = 0x7f0d00b9;
    public static int settings_camera_timeout_desc = 0x7f0d00ba;
    public static int settings_language = 0x7f0d00bb;
    public static int settings_language_automatic = 0x7f0d00bc;
    public static int settings_language_czech = 0x7f0d00bd;
    public static int settings_language_english = 0x7f0d00be;
    public static int settings_seconds = 0x7f0d00bf;
  }

  public static final class style {
    private style() {}

    public static int Theme_BookListManager = 0x7f0e010f;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f100000;
    public static int data_extraction_rules = 0x7f100001;
  }
}
