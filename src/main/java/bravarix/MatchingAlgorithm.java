/*
 * Named matcher choices, each built once at class load. The two compact variants use a minimum
 * similarity of 0.4. The "scoring" setting picks the scoring function for both: "constant" selects
 * ConstantScoring, and any other value or the default selects LengthScoring. SIMPLE uses
 * FuzzyMatcher's defaults.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public class MatchingAlgorithm extends OptionBase {
    private static final Logger log = LoggerFactory.create("bravarix.pOrigins.scoring");

    /**
     * The third argument turns on RegionMatcher's start/end refinement and is false unless the
     * setting is true.
     */
    public static final MatchingAlgorithm COMPACT_REGIONS = new MatchingAlgorithm("compact-regions", new RegionMatcher(0.4, createScoring(), Settings.getBoolean("blockCalculator.reduceWeakLeadingAndTrailingLines", false)));
    public static final MatchingAlgorithm COMPACT_LINES = new MatchingAlgorithm("compact-lines", new LineCompactMatcher(0.4, createScoring()));
    public static final MatchingAlgorithm SIMPLE = new MatchingAlgorithm("simple", FuzzyMatcher.defaults());
    private final MatchCalculator matcher;

    private MatchingAlgorithm(String name, MatchCalculator matcher) {
        super(name);
        this.matcher = matcher;
    }

    public MatchCalculator getMatcher() {
        return matcher;
    }

    @NotNull
    private static ScoringFunction createScoring() {
        switch (Settings.getString("scoring", "length-dependent")) {
            case "constant":
                log.info("Using constant scoring");
                return new ConstantScoring(1, -1, -1);
            default:
                log.info("Using length-dependent scoring");
                return new LengthScoring(-1);
        }
    }
}
