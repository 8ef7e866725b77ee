package bravarix;

/**
 * Forwards every change reported by the given line tables to the owning DiffViewSettings'
 * listeners.
 */
class SettingsChangeGroup extends ChangeGroup {
	final DiffViewSettings owner;

	SettingsChangeGroup(final DiffViewSettings owner, final LineTable... tables) {
		super(tables);
		this.owner = owner;
	}

	@Override
	protected void onChanged() {
		owner.notifyListeners();
	}
}
