/*
 * Dialog for registering the product by selecting a license file, with a button that opens
 * LicenseRequestDialog to request a license by email. show opens it directly when there is no
 * licensee and otherwise asks for confirmation first. createExpiredDialog builds it with an expiry
 * message and leaves opening to the caller. On OK the file is validated, verified by
 * LicenseManager and written to the manager's license file, and then a prompt offers to restart or
 * exit now. The package-visible context, viewFactory and frame fields are read by
 * RequestLicenseAction.
 */
package bravarix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RegisterDialog extends BaseDialog implements Validator
{
  private static final DateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH );

  /**
   * Composes the text from the major version and BuildInfo's end date, formatted as
   * year-month-day.
   */
  public static String getFreeMessage()
  {
    BuildInfo buildInfo = BuildInfo.getInstance();
    String majorVersion = buildInfo.getMajorVersion();
    Date endDate = buildInfo.getEndDate();

    return "BravaRix " + majorVersion + " is free for everyone who registers until " + DATE_FORMAT.format( endDate ) + ". By registering you will receive a perpetual license for BravaRix " + majorVersion + " by email.";
  }

  public static void show( @NotNull LicenseManager licenseManager, @NotNull ProxySettings context,
                           @NotNull ConnectionAgent viewFactory, @NotNull PathFilter restartAction, @NotNull MailSource frame, @NotNull RestartLauncher restartLauncher, @NotNull ErrorHandler errorHandler )
  {
    RegisterDialog dialog = new RegisterDialog( licenseManager, context, viewFactory, restartAction, frame, restartLauncher, errorHandler, getFreeMessage() );

    // An install that already has a licensee gets a re-register confirmation instead. Its
    // RegisterCallback opens this dialog with the DUMMY callback.
    if( licenseManager.getLicense().getLicensee() == null )
    {
      dialog.open( DialogCallback.DUMMY );
    }
    else
    {
      ConfirmationDialog backupPrompt = new ConfirmationDialog(
          "Register", "BravaRix is already registered.",
          "Do you want to re-register BravaRix to a different email address?", "Register", true, null, errorHandler );
      backupPrompt.open( new RegisterCallback( dialog ) );
    }
  }

  /**
   * Unlike show, this accepts a null restartAction and restartLauncher, and it returns the dialog
   * unopened.
   */
  public static RegisterDialog createExpiredDialog( @NotNull LicenseManager licenseManager, @NotNull ProxySettings context, @NotNull ConnectionAgent viewFactory,
                                                    PathFilter restartAction, @NotNull MailSource frame, RestartLauncher restartLauncher, @NotNull ErrorHandler errorHandler )
  {
    String message = "The free evaluation period is over. You have to register BravaRix " + BuildInfo.getInstance().getMajorVersion() + " now.";
    RegisterDialog registerDialog = new RegisterDialog( licenseManager, context, viewFactory, restartAction, frame, restartLauncher, errorHandler, message );
    return registerDialog;
  }

  private final LicenseManager licenseManager;
  final ProxySettings context;
  final ConnectionAgent viewFactory;
  private final PathFilter restartAction;
  final MailSource frame;
  private final RestartLauncher restartLauncher;
  private final String title;
  private FileField fileChooser;

  private RegisterDialog( @NotNull LicenseManager licenseManager, @NotNull ProxySettings context, @NotNull ConnectionAgent viewFactory,
                          PathFilter restartAction, @NotNull MailSource frame, RestartLauncher restartLauncher, @NotNull ErrorHandler errorHandler, String message )
  {
    super( 268437616, "Register BravaRix", message, errorHandler );

    this.licenseManager = licenseManager;
    this.context = context;
    this.viewFactory = viewFactory;
    this.restartAction = restartAction;
    this.frame = frame;
    this.restartLauncher = restartLauncher;

    // The stored title is reused for every error and restart dialog raised from okPressed.
    title = LicenseTexts.getRegisterTitle();
    setTitle( title );
    getOkAction().setName( LicenseTexts.getRegisterButton() );
    // Without a restart launcher, the cancel button reads "Exit".
    getCancelAction().setName( restartLauncher != null ? I18n.cancelLabel() : "Exit" );
  }

  @NotNull
  @Override
  protected Control createDialogArea( @NotNull Composite parent )
  {
    final Composite panel = com.miratra.dock.gui.WidgetFactory.createComposite( parent );

    String title = "Select License File";
    FileFieldOptions fileFilter = FileFieldOptions.create( null, new DialogTitle( "Select License File" ), "Select License File" );

    fileChooser = FileField.create(
        LicenseTexts.getLicenseFileLabel(), fileFilter, getErrorHandler(), panel );
    // Registers this dialog as the validator of the file field, so validate below runs for that
    // field.
    getValidation().register( fileChooser.getField(), this );

    Control infoLabel = com.miratra.dock.gui.MultiLineLabel.create( "If not already done during setup, you may request a license now which will be emailed to you immediately. Once received, save the license file on your disk and select it below.", com.miratra.dock.gui.UiResources.getInstance().getInfoFont(), 400 * com.miratra.dock.gui.DpiScaling.getUnit( panel ), panel );

    // The file chooser's controls join the inherited controls collection, which createButtons also
    // fills.
    fileChooser.addTo( controls );

    final GridLayoutBuilder grid = GridLayoutBuilder.create( panel );
    grid.growing();
    grid.spacing();
    grid.natural();

    grid.spacing();
    grid.growing();
    grid.minimal();
    grid.filling();
    grid.minimal();

    grid.add( infoLabel, 0, 0, 1, 5 );

    grid.add( fileChooser.getField(), 2, 0 );
    grid.add( fileChooser.getBrowseButton(), 2, 4 );

    return panel;
  }

  @Override
  public void validate( @NotNull ValidatedField validatable ) throws ValidationException
  {
    // Only the file field is checked, and any other field passes. A null selection, a missing path
    // and a directory all fail.
    if( validatable == fileChooser.getField() )
    {
      File file = fileChooser.getFile();
      if( file == null || !file.isFile() )
      {
        throw new ValidationException( LicenseMessages.getNoFileSelected() );
      }
    }
  }

  @Override
  protected void createButtons( @NotNull ButtonBar buttonManager )
  {
    Button requestButton = buttonManager.addButton( new RequestLicenseAction( this, "Request License" ), ButtonType.OTHER );
    Button okButton = buttonManager.addButton( getOkAction(), ButtonType.AFFIRMATION );
    buttonManager.addButton( getCancelAction(), ButtonType.CANCEL );

    // Both the request button and OK are tracked in controls, and OK becomes the default button.
    controls.add( requestButton );
    controls.add( okButton );
    setDefaultButton( okButton );
  }

  @Override
  protected void okPressed()
  {
    // Invalid input returns early and leaves the dialog open.
    if( !isInputValid() )
    {
      return;
    }

    // The validation just passed rejects a null file, so this assertion holds.
    File file = Assertions.notNull( fileChooser.getFile() );
    FileLicenseSource source = new FileLicenseSource( file );

    ErrorHandler shell = getErrorHandler();

    VerifiedMessage verifiedMessage;
    try
    {
      verifiedMessage = licenseManager.readLicense( source );
    }
    catch( VerificationException e )
    {
      // Refocuses the file field so another file can be picked. The dialog stays open and shows a
      // fixed invalid-license message.
      fileChooser.getField().focus();
      Dialogs.showError(
          title, LicenseMessages.getInvalidLicenseTitle(), LicenseMessages.getInvalidLicenseDetails(), false, shell );
      return;
    }
    catch( Exception e )
    {
      // Any other failure, I/O errors included, shows its own message as the details, and the
      // dialog stays open.
      fileChooser.getField().focus();
      Dialogs.showError(
          title, LicenseMessages.getInvalidLicenseTitle(), "Details: " + e.getMessage(), false, shell );
      return;
    }

    /*
    Store license file
     */

    File licenseFile = licenseManager.getLicenseFile();
    // The verified raw bytes, not the selected file itself, are written to the manager's license
    // file. FileOutputStream replaces any existing content there.
    try( OutputStream stream = new FileOutputStream( licenseFile ) )
    {
      byte[] licenseData = (byte[])verifiedMessage.getData();
      stream.write( licenseData );
    }
    catch( IOException e )
    {
      // After a write failure the dialog stays open, and the absolute path is shown so its
      // permissions can be checked.
      LoggerFactory.getLogger( "bravarix.license" ).warn( e.getMessage(), e );
      Dialogs.showError( title, "Writing the license file has failed.", "Please check the file permission for '" +
                                                                      licenseFile.getAbsolutePath() + "'.", false, shell );
      return;
    }

    /*
    Success
     */

    String restartDescription;
    // The confirm label is "Restart Now" only when a restart action exists and reports it can
    // restart; otherwise it is "Exit Now".
    if( restartAction != null && restartAction.canRestart() )
    {
      restartDescription = "Restart Now";
    }
    else
    {
      restartDescription = "Exit Now";
    }

    // Without a restart action, the fallback disposes UI resources and exits the JVM with status
    // 1.
    Runnable restartCallback =
        restartAction != null ? restartAction.getRestartAction() : () ->
        {
          // fallback action
          com.miratra.dock.gui.UiResources.dispose();
          System.exit( 1 );
        };

    StringBuilder details = new StringBuilder();
    details.append( "You can do that now or later" );
    // The File|Exit hint is left out on Mac, so the text there is "You can do that now or later."
    if( !Platform.isMac() )
    {
      details.append( " by using File|Exit" );
    }
    details.append( "." );

    ConfirmationDialog heavenPrompt = new ConfirmationDialog(
        MessageType.INFO,
        title, "BravaRix has to be restarted for the license changes to take effect.",
        details.toString(), restartDescription, "Exit Later", true, null, shell );
    heavenPrompt.open( new DialogCallback()
    {
      @Override
      public void handleOption( int choice )
      {
      // Choice 2 runs the restart callback, through the launcher when one is set. Any other choice
      // calls the inherited okPressed.
      if( choice == 2 )
      {
        if( restartLauncher != null )
        {
          restartLauncher.launch( restartCallback );
        }
        else
        {
          restartCallback.run();
        }
      }
      else
      {
        // The qualified super call reaches BaseDialog's okPressed from inside the anonymous
        // callback instead of re-entering this override.
        RegisterDialog.super.okPressed();
      }
      }
    } );

  }
}
