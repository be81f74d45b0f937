package com.jalrodex.vacationscheduler;

public final class R {

  private R() {}

  public static final class color {

    public static int black = 2131034145;

    public static int white = 2131034701;

    private color() {}
  }

  public static final class drawable {

    public static int baseline_add_24 = 2131165272;

    public static int baseline_assessment_24 = 2131165273;

    public static int baseline_flight_takeoff_24 = 2131165274;

    public static int ic_launcher_background = 2131165290;

    public static int ic_launcher_foreground = 2131165291;

    private drawable() {}
  }

  public static final class id {

    public static int accountSettingsEmail = 2131230768;

    public static int accountSettingsPassword = 2131230769;

    public static int accountSettingsPasswordHint = 2131230770;

    public static int accountSettingsWineType = 2131230771;

    public static int accountSettingsWineTypeLabel = 2131230772;

    public static int actionAccountSettings = 2131230773;

    public static int actionReport = 2131230776;

    public static int associatedVacationsListTitle = 2131230809;

    public static int createAccountButton = 2131230863;

    public static int createAccountEmail = 2131230864;

    public static int createAccountPassword = 2131230865;

    public static int createAccountSubmit = 2131230866;

    public static int createAccountTitle = 2131230867;

    public static int createAccountWineType = 2131230868;

    public static int createAccountWineTypeLabel = 2131230869;

    public static int deleteAccountButton = 2131230879;

    public static int deleteExcursion = 2131230880;

    public static int deleteVacation = 2131230881;

    public static int editEndDateLabel = 2131230910;

    public static int editEndDateText = 2131230911;

    public static int editExcursionDate = 2131230912;

    public static int editExcursionDateLayout = 2131230913;

    public static int editExcursionTitleText = 2131230914;

    public static int editLodgingText = 2131230915;

    public static int editLodgingTextLabel = 2131230916;

    public static int editStartDateLabel = 2131230917;

    public static int editStartDateText = 2131230918;

    public static int editTitleText = 2131230919;

    public static int editTitleTextLabel = 2131230920;

    public static int excursionInputView = 2131230927;

    public static int excursionListItemDateText = 2131230928;

    public static int excursionListItemTitleText = 2131230929;

    public static int excursionListTitle = 2131230930;

    public static int excursionRecyclerView = 2131230931;

    public static int floatingActionButton = 2131230944;

    public static int floatingActionButton2 = 2131230945;

    public static int loginButton = 2131230993;

    public static int loginEmail = 2131230994;

    public static int loginLogo = 2131230995;

    public static int loginPassword = 2131230996;

    public static int loginTitle = 2131230997;

    public static int logoutButton = 2131230998;

    public static int notifyExcursion = 2131231073;

    public static int notifyVacation = 2131231074;

    public static int recyclerView = 2131231100;

    public static int reportEndDate = 2131231101;

    public static int reportPanel = 2131231102;

    public static int reportRanAt = 2131231103;

    public static int reportRanLabel = 2131231104;

    public static int reportStartDate = 2131231105;

    public static int reportTitle = 2131231106;

    public static int saveExcursion = 2131231114;

    public static int saveVacation = 2131231115;

    public static int scrollView = 2131231124;

    public static int searchView = 2131231126;

    public static int shareVacation = 2131231140;

    public static int spinner = 2131231158;

    public static int updateAccountButton = 2131231234;

    public static int vacationListHeaders = 2131231236;

    public static int vacationListItemEndDateText = 2131231237;

    public static int vacationListItemStartDateText = 2131231238;

    public static int vacationListItemTitleText = 2131231239;

    private id() {}
  }

  public static final class layout {

    public static int activity_account_settings = 2131427356;

    public static int activity_create_account = 2131427357;

    public static int activity_excursion_details = 2131427358;

    public static int activity_main = 2131427359;

    public static int activity_vacation_details = 2131427360;

    public static int activity_vacation_list = 2131427361;

    public static int excursion_list_item = 2131427378;

    public static int vacation_list_item = 2131427450;

    private layout() {}
  }

  public static final class menu {

    public static int menu_excursion_details = 2131492866;

    public static int menu_search_vacations = 2131492867;

    public static int menu_vacation_details = 2131492868;

    public static int menu_vacation_list = 2131492869;

    private menu() {}
  }

  public static final class mipmap {

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class string {

    public static int app_name = 2131689500;

    public static int backend_api_key = 2131689502;

    public static int backend_base_url = 2131689503;

    private string() {}
  }

  public static final class style {

    public static int Base_Theme_VacationScheduler = 2131755123;

    public static int Theme_VacationScheduler = 2131755582;

    private style() {}
  }

  public static final class xml {

    public static int backup_rules = 2131886080;

    public static int data_extraction_rules = 2131886081;

    private xml() {}
  }
}
