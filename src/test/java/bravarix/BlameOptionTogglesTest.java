/*
 * Checks that four blame option actions each flip one BlameModel flag and the matching
 * BravaRixOptions option. One model and one options object serve all four checks, so each check
 * starts from the state the earlier ones left. assertToggles runs an action twice: the first run
 * must invert flag, option and the action's selection, and the second must restore flag and
 * option.
 */
package bravarix;

import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.miratra.dock.gui.ChangeNotifier;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Each blame option toggle flips its model flag and saves the option its command names (J19). */
class BlameOptionTogglesTest {
	private final BlameModel model = new BlameModel(new BlameCache(), new ChangeNotifier(), new ViewPreferences() {
		@Override
		public DateFormatSettings getDateFormat() {
			return new DateFormatSettings();
		}

		@Override
		public Store getStore() {
			return new Store() {
			};
		}
	});
	private final BravaRixOptions options = new BravaRixOptions();

	/**
	 * Takes the starting value from the model, so the check holds whichever way the flag starts.
	 */
	private void assertToggles(Action toggle, Predicate<BlameModel> flag, Predicate<BravaRixOptions> option) {
		boolean before = flag.test(model);
		toggle.run();
		assertEquals(!before, flag.test(model));
		assertEquals(!before, option.test(options));
		assertEquals(!before, toggle.isSelected());
		toggle.run();
		assertEquals(before, flag.test(model));
		assertEquals(before, option.test(options));
	}

	@Test
	void eachToggleFlipsItsOwnFlagAndSavesItsOwnOption() {
		assertToggles(new ToggleOptionAction(model, options), BlameModel::isFollowRenames, BravaRixOptions::isFollowRenames);
		assertToggles(new ExtendLineToBlockAction(model, options), BlameModel::isExtendLineToBlock, BravaRixOptions::isExtendLineToBlock);
		assertToggles(new FollowRenamesAction(model, options), BlameModel::isOptimizeCreationOrigins, BravaRixOptions::isOptimizeCreationOrigins);
		assertToggles(new ModelOptionAction(model, options), BlameModel::isIgnoreWhitespace, BravaRixOptions::isIgnoreWhitespaceOnlyChanges);
	}
}
