#!/bin/bash
# Android resource step for the Maven build (called by exec-maven-plugin in generate-sources).
# usage: build-res.sh <basedir> <dir holding resources.arsc + AndroidManifest.xml of the android jar for aapt2 -I>
# in : target/aar/{compile,test}/*.aar (maven-dependency-plugin copy-dependencies), src/main/{res,AndroidManifest.xml},
#      src/main/java/<pkg>/R.java (checked in; source of --stable-ids)
# out: target/aapt/resources.ap_, target/generated-sources/aapt-r (library R.java), AAR classes in target/classes
#      (test-scope AARs in target/test-classes)
set -euo pipefail
B=$1; AND=$2; T=$B/target; W=$T/aapt; GEN=$T/generated-sources/aapt-r
MAN=$B/src/main/AndroidManifest.xml
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MAN" | head -1)
RJAVA=$B/src/main/java/${PKG//.//}/R.java
rm -rf "$W" "$GEN"; mkdir -p "$W/flat" "$W/aar" "$GEN" "$T/classes" "$T/test-classes"

unpack_classes() { # $1 = exploded aar dir, $2 = class output dir
  for j in "$1"/classes.jar "$1"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
}

OVERLAYS=(); LIBR=()
for aar in "$T"/aar/compile/*.aar; do
  n=$(basename "$aar" .aar); d=$W/aar/$n
  unzip -qo "$aar" -d "$d"
  unpack_classes "$d" "$T/classes"
  # library code reads <libpkg>.R.* (non-final in the AAR): regenerate it below from the AAR's R.txt with final app ids
  if [ -s "$d/R.txt" ]; then LIBR+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt"); fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # Android 10 aapt2 does not know <macro> (material >= 1.8): inline @macro/x, drop the definitions
  perl -e '
    my $r = shift; local $/; my %m;
    for my $f (glob("$r/values*/*.xml")) { open my $h, "<", $f; my $s = <$h>;
      while ($s =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g) { $m{$1} = $2 } }
    exit 0 unless %m;
    for my $f (glob("$r/*/*.xml")) { open my $h, "<", $f; my $s = <$h>; close $h; my $o = $s;
      $s =~ s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
      1 while $s =~ s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : die "unknown macro $1\n"/e;
      if ($s ne $o) { open $h, ">", $f; print $h $s; close $h } }' "$d/res"
  aapt2 compile --dir "$d/res" -o "$W/flat/$n.zip"
  OVERLAYS+=(-R "$W/flat/$n.zip")
done
for aar in "$T"/aar/test/*.aar; do   # test-only AARs (androidx.test:monitor from robolectric): classes only
  [ -f "$aar" ] || continue
  d=$W/aar/test-$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"; unpack_classes "$d" "$T/test-classes"
done

# --stable-ids from the checked-in R.java (decimal ids): "pkg:type/name = 0x7f......" (styleable skipped; style a_b -> a.b).
# aapt2 does not notice two types pinned to one type id (it emits a broken table), so check that here.
perl -ne 'BEGIN{$p=shift} $t=$1 if /\bclass\s+(\w+)\s*\{/;
  if ($t ne "styleable" && /int\s+(\w+)\s*=\s*(\d+)\s*;/) { ($n,$v)=($1,sprintf("0x%08x",$2)); $i=substr($v,4,2);
    die "R.java: type id $i used by $t and $o{$i}\n" if ($o{$i} //= $t) ne $t;
    die "R.java: $t uses type ids $i and $y{$t}\n" if ($y{$t} //= $i) ne $i;
    $n =~ tr/_/./ if $t eq "style"; print "$p:$t/$n = $v\n" }' "$PKG" "$RJAVA" > "$W/stable-ids.txt"

aapt2 compile --dir "$B/src/main/res" -o "$W/flat/app.zip"
AJAR=$W/android.jar; jar --create --no-manifest -0 --file "$AJAR" -C "$AND" .
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt2 link -o "$W/resources.ap_" -I "$AJAR" --manifest "$MAN" --auto-add-overlay \
  "${OVERLAYS[@]}" -R "$W/flat/app.zip" "${ASSETS[@]}" \
  --stable-ids "$W/stable-ids.txt" --output-text-symbols "$W/R.txt" 2> >(grep -v 'Unknown chunk type' >&2)

# library R.java = symbols of the AAR's R.txt with values from the app's R.txt (what AGP does; aapt2 --java
# --extra-packages would also work but writes the full ~2 MB table into every package: ~46 MB of source, +5 s javac)
perl -e 'my ($app, $gen, %v, %r, $s) = splice @ARGV, 0, 2;
  open my $h, "<", $app or die; while (<$h>) { chomp; my ($k, $t, $n, $x) = split / /, $_, 4; $v{"$t $n"} = "$k $n = $x" }
  for (@ARGV) { my ($p, $f) = split /=/, $_, 2; open my $h, "<", $f or die;
    while (<$h>) { my (undef, $t, $n) = split / /; if (exists $v{"$t $n"}) { $r{$p}{$t}{$n} = $v{"$t $n"} } else { $s++ } } }
  print STDERR "library R: skipped $s R.txt symbols absent from the app (stale, from older dep versions)\n" if $s;
  for my $p (keys %r) { (my $d = $p) =~ s/\./\//g; $d = "$gen/$d"; system("mkdir", "-p", $d) == 0 or die;
    open my $o, ">", "$d/R.java" or die; print $o "package $p;\npublic final class R {\n";
    for my $t (sort keys %{$r{$p}}) { print $o "  public static final class $t {\n";
      print $o "    public static final $r{$p}{$t}{$_};\n" for sort keys %{$r{$p}{$t}}; print $o "  }\n" }
    print $o "}\n" }' "$W/R.txt" "$GEN" "${LIBR[@]}"

# the checked-in R.java must agree with what aapt2 assigned (absent resources are only counted: aapt2 ignores such pins)
perl -ne '$t=$1 if /\bclass\s+(\w+)\s*\{/;
  printf "%s %s 0x%08x\n", $t, $1, $2 if $t ne "styleable" && /int\s+(\w+)\s*=\s*(\d+)\s*;/' "$RJAVA" |
  awk 'NR == FNR { if ($1 == "int") v[$2 " " $3] = tolower($4); next }
       !(($1 " " $2) in v) { absent++; next }
       v[$1 " " $2] != tolower($3) { print "error: R.java " $1 "/" $2 " = " $3 " but aapt2 assigned " v[$1 " " $2] > "/dev/stderr"; bad = 1 }
       END { if (absent) print "R.java: " absent " ids name no resource (unused by the code)" > "/dev/stderr"; exit bad }' "$W/R.txt" -
echo "aapt2: $(find "$GEN" -name R.java | wc -l) library R classes, $(wc -l < "$W/stable-ids.txt") pinned ids, $(stat -c %s "$W/resources.ap_") bytes apk"
