/*
 * Holds one process-wide instance of build metadata. The constructor parses fixed start and end
 * dates, reads build number, date and version from a build resource, and derives the version name
 * and an optional free-until date. Commit ids are not cached; they are re-read from per-component
 * property resources on each call. LicenseManager and RegisterDialog use getEndDate as the
 * registration deadline, and LicenseManager uses isPerpetual to skip license checks.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings( {"HardcodedFileSeparator", "MethodCanBeVariableArityMethod"} )
/**
 * Information about the current build.
 */
public final class BuildInfo implements VersionInfo
{
  public static BuildInfo getInstance()
  {
    return INSTANCE;
  }

  // Created eagerly during class initialization, so a failure while reading the build resource
  // surfaces when the class is first used.
  private static final BuildInfo INSTANCE = new BuildInfo();

  @Nullable
  private final Date buildDate;
  @Nullable
  private final Integer buildNumber;
  @NotNull
  private final String versionName;
  @Nullable
  private final Date freeUntil;
  @NotNull
  private final Date startDate;
  @NotNull
  private final Date endDate;

  private BuildInfo()
  {
    try
    {
      // These fixed literals always match the pattern, so the checked ParseException is wrapped as
      // unchecked rather than declared.
      DateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd", Locale.US );
      startDate = formatter.parse( "2017-04-07" );
      endDate = formatter.parse( "2017-12-31" );
    }
    catch( ParseException e )
    {
      throw new UnexpectedException( e );
    }

    BuildProperties resourceInfo = BuildResources.read( "/bravarix/build" );
    buildNumber = resourceInfo.getBuildNumber();
    buildDate = resourceInfo.getBuildDate();
    String rawVersion = resourceInfo.getVersion();
    // A raw version of "0" falls back to the major version plus ".x", which gives "2.x".
    versionName = !rawVersion.equals( "0" ) ? rawVersion : getMajorVersion() + ".x";

    // A free-until date exists only for a perpetual build, 60 days after the build date. Because
    // isPerpetual returns false, freeUntil is null here.
    freeUntil = isPerpetual() ? new Date( buildDate.getTime() + TimeUnit.DAYS.toMillis( 60 ) ) : null;
  }

  @NotNull
  @Override
  public String getReleaseName()
  {
    return "miratra.bravarix.release-" + getMajorVersion();
  }

  @Override
  public Date getBuildDate()
  {
    return buildDate;
  }

  @Override
  public Integer getBuildNumber()
  {
    return buildNumber;
  }

  @Override
  public String getCommitId()
  {
    StringBuilder builder = new StringBuilder();
    String commitId = readBuildProperty( "bravarix.commit", "id" );
    // Returns null when the main id is absent or at most 8 characters long. The "?" and ""
    // fallbacks of readBuildProperty are both that short, so they end here too.
    if( commitId == null || commitId.length() <= 8 )
    {
      return null;
    }
    builder.append( commitId.substring( 0, 8 ) );
    String sgkCommitId = readBuildProperty( "sgk.commit", "id" );
    if( sgkCommitId != null )
    {
      builder.append( "-" );
      // The second id is cut to at most 8 characters. For example, ids "0123456789" and "abc" give
      // "01234567-abc".
      builder.append( sgkCommitId.substring( 0, Math.min( 8, sgkCommitId.length() ) ) );
    }
    return builder.toString();
  }

  @NotNull
  @Override
  public String getDisplayedVersion()
  {
    // A "displayedVersion" setting overrides the computed version name.
    return Settings.getString( "displayedVersion", versionName );
  }

  @NotNull
  @Override
  public String getMajorVersion()
  {
    return "2";
  }

  @Override
  public boolean isPerpetual()
  {
    return false;
  }

  @NotNull
  @Override
  public Date getStartDate()
  {
    // Returns a copy, so callers cannot change the stored start date. getEndDate returns the
    // stored instance itself.
    return new Date( startDate.getTime() );
  }

  public String getFullVersionString()
  {
    // Unlike getCommitId, this keeps ids untruncated, shows missing resources as "?", and prints a
    // null build number as "null". With nothing present it gives "2.x-null-?-jgit-?-trilead-?".
    return versionName +
           "-" +
           buildNumber +
           "-" +
           readBuildProperty( "bravarix.commit", "id" ) +
           "-jgit-" +
           readBuildProperty( "jgit.commit", "id" ) +
           "-trilead-" +
           readBuildProperty( "trilead.commit", "id" );
  }

  public Date getFreeUntil()
  {
    return freeUntil;
  }

  @SuppressWarnings( "ConstantConditions" )
  public Boolean getEvaluationExpired()
  {
    if( freeUntil == null )
    {
      // no expiration
      return null;
    }

    // The last usable date is four weeks past freeUntil: 4 * 7 days expressed in milliseconds.
    Date lastUsableDate = new Date( freeUntil.getTime() + ( 4L * 7 * 1000 * 60 * 60 * 24 ) );
    // This is checked first, so a date past both thresholds reports FALSE rather than TRUE.
    if( hasPassed( lastUsableDate ) )
    {
      // completely useless
      return Boolean.FALSE;
    }
    else if( hasPassed( freeUntil ) )
    {
      // expired
      return Boolean.TRUE;
    }

    // evaluation mode (not yet expired)
    return null;
  }

  @NotNull
  public Date getEndDate()
  {
    return endDate;
  }

  private static boolean hasPassed( @NotNull Date date )
  {
    Date now = new Date();
    return now.after( date );
  }

  @Nullable
  private static String readBuildProperty( @NotNull String baseName, @NotNull String key )
  {
    try
    {
      // Resolves a path such as "/bravarix/jgit.commit" relative to this class.
      URL propertyUrl = ResourceLoader.find( BuildInfo.class, "/bravarix/" + baseName );
      if( propertyUrl == null )
      {
        // A missing resource or a read failure yields "?". A present resource that lacks the key
        // yields an empty string.
        return "?";
      }

      Properties properties = new Properties();
      try( InputStream stream = propertyUrl.openStream() )
      {
        properties.load( stream );
      }
      String value = properties.getProperty( key );
      return value != null ? value.trim() : "";
    }
    catch( IOException ignored )
    {
      return "?";
    }
  }
}
