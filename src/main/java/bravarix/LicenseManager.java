/*
 * Builds on AbstractLicenseManager to load, verify and query the license kept in a file.
 * loadLicense has to run before getLicense, isLicensed or isUnlicensed, because they dereference
 * the license field that loadLicense sets. It falls back to an empty license when the file is
 * absent or fails verification. readLicense verifies any source without storing the result. Both
 * paths go through verifyLicense, which hands fixed key blocks to the inherited verify.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * BravaRix license handling on top of {@link AbstractLicenseManager}.
 */
public final class LicenseManager extends AbstractLicenseManager
{
  public static LicenseManager create( @NotNull File licenseFile, @NotNull String keyLines )
  {
    return new LicenseManager( licenseFile, keyLines );
  }

  /**
   * Assigned only by loadLicense and null until then.
   */
  private License license;

  private LicenseManager( @NotNull File licenseFile, @NotNull String keyLines )
  {
    super( licenseFile, keyLines );
  }

  @NotNull
  public License getLicense()
  {
    return license;
  }

  @NotNull
  public VerifiedMessage readLicense( @NotNull LicenseSource source ) throws IOException, InvalidLicenseException
  {
    try
    {
      return verifyLicense( source );
    }
    catch( VerificationException ignored )
    {
      // The verification cause is dropped, so callers see only InvalidLicenseException.
      // IOException still passes through unchanged.
      throw new InvalidLicenseException();
    }
  }

  public boolean isLicensed()
  {
    BuildInfo buildInfo = BuildInfo.getInstance();
    if( buildInfo.isPerpetual() )
    {
      return true;
    }

    boolean result = false;
    if( license.getLicensee() != null )
    {
      // there is a verified license
      result = true;
    }
    else
    {
      // check if gracious period is over
      Date deadline = buildInfo.getEndDate();
      // The comparison is strict: from the end date onward, an unlicensed build is no longer
      // licensed.
      result = (new Date()).before( deadline );
    }

    return result;
  }

  public boolean isUnlicensed()
  {
    boolean result = false;
    BuildInfo buildInfo = BuildInfo.getInstance();
    if( !buildInfo.isPerpetual() )
    {
      // This is not the negation of isLicensed, because it ignores the end date. Inside the grace
      // period an unlicensed build is both licensed and unlicensed.
      result = license.getLicensee() == null;
    }
    return result;
  }

  public void loadLicense()
  {
    File licenseFile = getLicenseFile();
    // isFile is false both for a missing path and for a directory, and both count as no license.
    if( !licenseFile.isFile() )
    {
      // no license
      license = License.empty();
      return;
    }

    try
    {
      VerifiedMessage message = verifyLicense( new FileLicenseSource( licenseFile ) );
      // Only IOException and VerificationException are caught below, so any other failure here,
      // such as a failed cast, propagates to the caller.
      license = (License)message.getContent();
    }
    catch( IOException | VerificationException e )
    {
      // log and fall back to no license
      LoggerFactory.getLogger( "bravarix.license" ).warn( e.getMessage(), e );
      license = License.empty();
    }
  }

  @NotNull
  private VerifiedMessage verifyLicense( @NotNull LicenseSource source )
      throws VerificationException, IOException
  {
    String firstBlock =
        "E4d-hsNMx-OAyrt-KyWef-p9KIF-ZgWxN-Ttz<T-dGHlW-n9kwZ-sSRrX-V54wt-pX9qi-bxIdF-ZX1Sx-jXtEl->7Tvb-tgevJ->qDYx-913Y5-QuvOU-Xigzg-MRztM-7dVgE-4uBMu-MI2Jv-6nT4T-TySOn-taEaI-Tpiw8-<R9e1-xmKX>-PyiNN-q7OG<-IgJ51-imQpX-PohYi-CkVyl-KkXBO-<V>Yq-wrnsz->30>j-sli73-ZuaQc-Lw<9Q-7>N24-FX12M-w4gIn->mlX0-pEIAz-xmRM6-WLyA7-AbIRC-ghmfL-teCFJ-rfBCl-YvVYC-uXPKI-m<j8y-<57Bs-BRmRM-jioDt-QDtlt-a02ll-E0dGy-2qV52-9ABHT-zhWGD-0LhoB-WQRg1-vbnaY-qOIka-RwtXI-sjS9o-VhH2J-R>QLQ-rSC6w-s4Amq-1nrUu-2<VSk-QOEwn-e7od0-evVTR-3i>3w-H8Gia-nKXYs-DnLHq-YsBFN-EilmY-qGeE3-Aecyd-UESh6-zU0EL-Hj5KE-5wxuP-mbSta-eg2Qb-oNNSl-UijRW-dL5>k-qc3Ha->BEPq-nToI9-P6FWh-YtrAo-dpChg-RX3Ei-iFycd-xa14J-sopxk-Dyibr-qY3MA-bUXDv-tMWEG-SA3RY-YPgMJ-PYAeb-5Vgtj-svZba-pX0fS-0AP3w-nXBhv-yh4r3-vPLW<-yAi4X-ct0Li-6n8uC-eJqbm-zwLjk-Ocvd1-azQxC-rzWm<-CnIBB-Caqpy-faLaz-32qD5-IJbci-6Volb";
    String secondBlock =
        "2r-0UGqw-R2xWn-xGoBf-31mVu-8gRik-PCwKK-QADte-Rjzsa-Rf1Xs-oWuFF-9vMa5-jmr2W-Jfped-VvadA-cWJQ1-a9LZ2-O3ICX-lxqcR-L9bNI-<p>gw-dMk5j-7WqTA-lpOzX-kE>gC-wUTCD-xldxg-lw65O-0MrAA-K>gEh-BL37J-Mhzds-Gm2>Z-HsUd<-udEXh-IotKw-49s00-mbISO-a3eEo-6w3Hk-f5ciN-1bjkj-Ijygf-7NqQo-aj>6v-fWoqU-hvctv-eCi5K-LySgU-Rs3Ly-aFj2I-QXhca-r3TLA-eOFxu-vYIIj-Ot55L->MEeF-JYgqK-gf7mJ-ebr0P-4q5dV-axQyw-eT5I2-8vnwl-v8Sgc-3a6ek-<sduf-x4Amx-R6tdh";

    boolean needsQrCode = true;

    // The two key blocks and the flag are passed unchanged to the inherited verify.
    return verify( source, firstBlock, secondBlock, needsQrCode );
  }
}
