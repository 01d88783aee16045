# Batch compute of a compute configuration file (the file hec.rss.util.ComputeConfigFileEditor
# writes: "Watershed=<directory>", then its "Simulation=<name>" lines, each followed by its
# "Alternative=<name>" lines). For each alternative listed, the runs of the simulation whose
# alternative file is <name>.alt are computed with the watershed's compute options and written
# back. The editor's Compute starts it through the server program:
#   java hec.rss.server.RssRMIServer ComputeConfigFile.py <configuration file>
# The program ends with the number of runs that failed or were not found (0: all computed).
import sys
from java.io import File
from java.lang import System
from hec.clientapp.client import ClientWorkspace
from hec.io import Identifier
from hec.rss import RssRmiWorkspace
from hec.rss.compute import ComputeLauncherBase, MultithreadedComputeLauncher
from hec.rss.model import RssRun


def readConfig(path):
    """The (watershed, simulation, alternative) entries of the file, in order."""
    entries = []
    watershed = simulation = None
    for line in open(path):
        line = line.strip()
        if not line or line.startswith("#") or "=" not in line:
            continue
        kind, value = [s.strip() for s in line.split("=", 1)]
        kind = kind.lower()
        if kind == "watershed":
            watershed, simulation = value, None
        elif kind == "simulation":
            simulation = value
        elif kind == "alternative" and watershed and simulation:
            entries.append((watershed, simulation, value))
    return entries


def computeAlternative(watershed, simulation, alternative):
    """Computes the simulation's runs of the alternative; the number that failed (1 when none)."""
    simDir = File(watershed, "rss/simulations/" + simulation)
    simWorkspace = ClientWorkspace.open(simDir.getPath())
    files = File(simDir, "rss").listFiles()
    failed = 0
    found = 0
    for f in sorted(files or [], key=lambda f: f.getName()):
        if not f.getName().endswith(".rssrun"):
            continue
        runId = Identifier(f.getPath())
        probe = RssRun()
        if not probe.readFile(runId) or probe.getAltPath() is None \
                or File(probe.getAltPath()).getName() != alternative + ".alt":
            continue
        found += 1
        run = ComputeLauncherBase.readRun(simWorkspace, ClientWorkspace.open(watershed), runId)
        if run is None:
            print "Cannot read the run %s of %s with its alternative and network" % (f.getName(), simulation)
            failed += 1
            continue
        options = RssRmiWorkspace(ClientWorkspace.open(watershed)).getRssComputeOptions()
        if run.getNetwork() is not None:
            run.getNetwork().setComputeOptions(options)
        info = ComputeLauncherBase.ComputeInfo()
        info.modelAltname = run.getAlternative().getName()
        launcher = MultithreadedComputeLauncher()
        launcher.setup(info, simWorkspace, run)
        code = launcher.compute()
        run.writeFile(runId)
        print "Computed %s / %s / %s: %s" % (watershed, simulation, run.getName(), code == 0 and "ok" or "code %d" % code)
        if code != 0:
            failed += 1
    if found == 0:
        print "No run of the alternative %s in %s" % (alternative, simDir.getPath())
        return 1
    return failed


if len(sys.argv) < 2:
    print "usage: ComputeConfigFile.py <configuration file>"
    System.exit(2)
failures = 0
for watershed, simulation, alternative in readConfig(sys.argv[1]):
    failures += computeAlternative(watershed, simulation, alternative)
System.exit(failures)
