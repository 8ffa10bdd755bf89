#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, and their res/,
# after the text fixes Debian's aapt needs, is linked with the app's res/. aapt writes R for the app and
# for each library package, and the linked resources that Robolectric loads (test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r" "$target/classes/com/android/tools"
dirs=()
packages=()
for aar in "$target"/aar/*.aar; do
  out=$target/aar-res/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$out"
  unzip -qo "$out/classes.jar" -d "$target/classes"
  if [ -d "$out/res" ]; then
    dirs+=(-S "$out/res")
    packages+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# The fixes: macros expanded into their uses, <id name> as <item type="id">, no format on android: attrs,
# percentage dimens as fractions, and "@id/" as "@+id/" in layouts.
perl -e '
  local $/; my (%macro, %text);
  for my $f (@ARGV) {
    open my $in, "<", $f or die "$f: $!"; $text{$f} = <$in>;
    $macro{$1} = $2 while $text{$f} =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g;
  }
  for my $f (@ARGV) {
    my $s = $text{$f};
    $s =~ s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
    $s =~ s/\@macro\/([\w.]+)/$macro{$1}/g;
    $s =~ s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    $s =~ s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
    $s =~ s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item format="fraction" type="dimen" name="$1">$2<\/item>/g;
    $s =~ s/"\@id\//"\@+id\//g if $f =~ m{/layout[^/]*/[^/]*$};
    if ($s ne $text{$f}) { open my $out, ">", $f or die "$f: $!"; print $out $s; }
  }
' $(find "$target/aar-res" -path '*/res/*' -name '*.xml')

aapt package -f -m --auto-add-overlay --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${dirs[@]}" \
  -I "$target/aar/android-all-14.jar" -J "$target/generated-sources/r" -F "$target/app.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=vg.angels.searchwithbrowser
PROPS
